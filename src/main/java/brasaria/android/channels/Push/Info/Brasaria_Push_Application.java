/*
 * Application subclass that, on creation, stores itself in a static Context so an app-wide context
 * can be reached statically. It also has a reflective helper that builds an object of a named
 * class and calls one of its methods with a Context.
 */
package brasaria.android.channels.Push.Info;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.tools.android.logs.Logs;

/**
 * 推送 application,包含初始化
 */
public class Brasaria_Push_Application extends Application{

	/**
	 * Set in onCreate and replaced by any later init_Push call; it stays null until one of them
	 * runs.
	 */
	public static Context	mBrasaria_Channels_Application;
	
	//调试
	private final	String	LOG_TAG	 = "our_push";
	private final	String	LOG_MSG =	"Brasaria_Push_Application >> ";
	
	@Override
	public void onCreate() {
		super.onCreate();
		mBrasaria_Channels_Application = this;
		init_Push(this);
		
	}
	
	/**
	 * 初始化推送,保存Context
	 * */
	public void init_Push(Context mContext){
		Logs.i(LOG_TAG, LOG_MSG + " init_Push ");
		mBrasaria_Channels_Application = mContext;
	}
	

	/**
	 * 初始化 application
	 * @param mContext
	 * @param classname
	 * @param MethodName
	 * @param args
	 */
	private void	init_Application(Context mContext,	String	classname,	String	MethodName,	Object[]	args)
	{
		Log.i(LOG_TAG, LOG_MSG+" init_Application ");
		// Every failure, including a missing method or an exception thrown by the invoked method,
		// is only logged, so the caller gets no sign of it.
		try	{
			Class<?>	ClassObj	=	Class.forName(classname);
			if	(ClassObj	!=	null)
			{
				// newInstance needs an accessible no-argument constructor. getMethod finds only a
				// public method, inherited ones included, that takes exactly one Context.
				Object	init_Application	=	 ClassObj.newInstance();
				Method	m1		=	ClassObj.getMethod(MethodName,	Context.class);
				Log.i(LOG_TAG, LOG_MSG+"  init_Application = "+init_Application);
				if	(init_Application	!=	null)
				{
					m1.invoke(init_Application,	mContext);
				}
			}
		}
		catch(InstantiationException e) {
			Log.i(LOG_TAG, LOG_MSG+"   InstantiationException e = "+e.getMessage());
		}
		catch	(IllegalAccessException e) {
			Log.i(LOG_TAG, LOG_MSG+"   IllegalAccessException e = "+e.getMessage());
		}
		catch (ClassNotFoundException e) {
			Log.i(LOG_TAG, LOG_MSG+"   ClassNotFoundException e = "+e.getMessage());
		}
		catch (Exception e) {
			Log.i(LOG_TAG, LOG_MSG+"   Exception e = "+e.getMessage());
		}
	}
	
}
