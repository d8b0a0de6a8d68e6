/*
 * Stores the application context in a static field when the process starts, then runs optional SDK
 * setup classes by name through reflection. init_Analytics names the Adjust setup class and its
 * init_adjust method. init_Application loads that class, creates a new instance with its
 * no-argument constructor and calls the method with the context. Every failure is only logged,
 * including a class that is absent from the build, so the app still starts without that SDK.
 */
package brasaria.android.channels.analyticsInfo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 
 * @className Brasaria_Analytics_Application.java
 * @encoding UTF-8
 * @description 库中的第三方扩展包初始化
 */
public class Brasaria_Analytics_Application extends Application{
	
	public static Context  mBrasaria_Channels_Application;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mBrasaria_Channels_Application = this;
		init_Analytics(this);
	}
	
	
	public void init_Analytics( Context mContext ){
		mBrasaria_Channels_Application = mContext;
		//====================== adjust 初始化
		String Adjust_Application_Name = "brasaria.android.channels.adjust.Brasaria_Adjust_GlobalApplication";
		String Adjust_Application_InitMethod = "init_adjust";
		init_Application(mContext, Adjust_Application_Name, Adjust_Application_InitMethod, new Object[]{ Context.class } );
		//======================
		
	}
	
	
	
	/**
	 * args is never read. The method is always looked up with one Context parameter.
	 */
	public void init_Application( Context mContext,String classname,String MethodName,Object[] args ){
		Log.i( "info", " Brasaria_Analytics_Application init_Application ");
		try {
			Class<?> ClassObj = Class.forName(classname);
			if (ClassObj!=null) {
				Object init_Application = ClassObj.newInstance();
				Method m1 = ClassObj.getMethod(MethodName,Context.class);
				Log.i( "info", " Brasaria_Analytics_Application init_Application = "+init_Application );
				if (init_Application!=null) {
					// An exception thrown inside the invoked method arrives wrapped in another
					// exception and is logged by the last catch.
					m1.invoke(init_Application, mContext);
				}
			}
		} catch (InstantiationException e) {
			Log.i( "info", " Brasaria_Analytics_Application InstantiationException e = "+e.getMessage());
		}catch (IllegalAccessException e) {
			Log.i( "info", " Brasaria_Analytics_Application IllegalAccessException e = "+e.getMessage());
		}catch (ClassNotFoundException e) {
			Log.i( "info", " Brasaria_Analytics_Application ClassNotFoundException e = "+e.getMessage());
		} catch (Exception e) {
			Log.i( "info", " Brasaria_Analytics_Application Exception e = "+e.getMessage());
		}
	}

	
	

}
