/*
 * Abstract HTTP client contract: set the target with update, the method, timeout, proxy and
 * headers, then call to fetch bytes or write to a file with Handler progress.
 */
package brasaria.tools.android.http;

import android.os.Handler;

import java.io.File;

public abstract class Brasaria_Client 
{
	public static final String TAG = "brasaria_http";
	public abstract byte[]  call () throws Exception;
	public abstract boolean call (File file,Handler h,int state) throws Exception;
	public abstract void update(String url);
	public abstract void setPostValue(byte[] b);
	public abstract void SetGet ();
	public abstract void SetTimeOut (int i);
	public abstract void setProxy(String proxy, int port);
	public abstract void setHeader(String Name, String Value);
	public abstract void isClose();
}
