/*
 * Runs one worker thread that sends a heartbeat log once per configured period; Create starts it,
 * and Destroy clears the volatile flag and thread reference the loop checks on each pass.
 */
package brasaria.android.statistics;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_heartBeat implements Runnable {

	private volatile boolean run = false;
	private volatile Thread mThread = null;
	
	@Override
	public void run() {
		while(run && mThread == Thread.currentThread())
		{
			try
			{
				// Period is in seconds, e.g. 30 gives 30000 ms. Sleeping comes first, so the first
				// heartbeat follows one period after start, and since the loop condition is
				// checked only after the send, one more heartbeat can follow a destroy.
				Thread.sleep(Brasaria_Statistics_Data.getLogPeriod()*1000);
				{	
					new Brasaria_Statistics_Mode().sendHeartBeatLog();
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				Thread.currentThread().interrupt();
				Logs.i("info", "Brasaria_Statistics_heartBeat is Interrupte error, e = " + e);
			}
			catch (Exception e) 
			{
				Logs.i("info", "Brasaria_Statistics_heartBeat is error, e = " + e);
			}
			
		}
		

	}
	
	public void CreateStatisticsHeartBeat()
	{
		try 
		{
			run = true;
			// Starts at most one thread. A thread left from an earlier destroy is no longer mThread,
			// so it ends after its current sleep.
			if(mThread == null)
			{
				mThread = new Thread(this);
				mThread.start();
				Logs.i("info", "Brasaria_Statistics_heartBeat onCreate... ");
			}
		}catch (Exception e)
		{
			Logs.e("info", "Brasaria_Statistics_heartBeat onCreate Exception =" + e);
		}
	}
	
	public void DestroyStatisticsHeartBeat()
	{
		Logs.i("info", "Brasaria_Statistics_heartBeat onDestroy... ");
		run = false;
		mThread = null;
	}

}
