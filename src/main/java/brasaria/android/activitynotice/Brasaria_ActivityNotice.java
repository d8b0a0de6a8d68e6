/*
 * Decides whether a newer activity notice exists and opens it in a web view. Both public methods
 * ask Brasaria_ActivityNotice_Util.getData for the notice data and act in its callbacks.
 * Brasaria_isNotice compares the server's latestTime with the value last saved on the phone under
 * the key "activityNotice", saves the newer one and tells the ActivityNoticeListener which case
 * holds. Brasaria_OpenNoticeWebView shows a loading dialog and opens the notice URL in a
 * Brasaria_ActivityNotice_Webview on the UI thread. Both need the non-null Context given at
 * construction.
 */
package brasaria.android.activitynotice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice
{
    
    private static Brasaria_ActivityNotice activityNotice;
    private Context mContext;//上下文
    private ActivityNoticeListener mActivityNoticeListener;//监听器
    
    //返回实例 并 初始 context
    public static Brasaria_ActivityNotice getInstance(Context context)
    {
        if ( activityNotice == null )
            return new Brasaria_ActivityNotice(context);
        else
            return activityNotice;
    }
    
    //初始 context
    private Brasaria_ActivityNotice(Context context)
    {
        mContext = context;
    }
    
    private Brasaria_ActivityNotice()
    {
    }
    
    /**
     * Receives the answer of Brasaria_isNotice: a newer notice exists, or it does not.
     */
    public interface ActivityNoticeListener
    {
        public void Brasaria_ExistNewNotice();//存在最新公告
        public void Brasaria_NoNewNotice();//没有最新公告
    }
    
    /**
     * 功能: isNotice 是否有公告
     * @param activityNoticeListener
     */
    public void Brasaria_isNotice(ActivityNoticeListener activityNoticeListener)
    {
        // With no context or no listener the method returns without calling any listener.
        if ( mContext == null )
        {
            Logs.i("info", "activityNotice mContext is null!");
            return;
        }
        if ( activityNoticeListener == null )
        {
            Logs.i("info", "activityNoticeListener is null!");
            return;
        }
        
        // Kept in a field so the anonymous callback can reach it after getData returns.
        mActivityNoticeListener = activityNoticeListener;
        Brasaria_ActivityNotice_Util.getInstance().getData(new Brasaria_ActivityNotice_Util.Listener() {

            @Override
            public void ishave(final JSONObject str)
            {
                try
                {
                    // The notice is itself a JSON string inside the reply's "notice" field, so it
                    // is parsed a second time.
                    JSONObject jStr = new JSONObject(str.getString("notice"));
                    String noticeUrl = jStr.getString("noticeUrl");
                    String latestTime = jStr.getString("latestTime");
                    // An empty URL or time means there is no notice to report.
                    if (!TextUtils.isEmpty(noticeUrl) && !TextUtils.isEmpty(latestTime))
                    {
                        // The saved bytes hold the last latestTime seen, stored as text.
                        byte[] b =  Brasaria_Statics.GetDataFromPhone(mContext, "activityNotice");
                        if (b != null)
                        {
                            String latestTime2 = new String(b);
                            Logs.i("info", "latestTime=" + latestTime);
                            Logs.i("info", "latestTime2=" + latestTime2);
                            // The times are compared as numbers: server "200" against saved "150"
                            // reports a new notice and saves "200"; an equal or smaller value
                            // reports none and leaves the saved value.
                            if ((Long.valueOf(latestTime)) > Long.valueOf(latestTime2))
                            {
                                // The save result is only logged; the listener is told of the new
                                // notice either way.
                                boolean flag = Brasaria_Statics.SaveDataToPhone(mContext, latestTime.getBytes(), "activityNotice");
                                Logs.i("info", "flag="+flag);
                                mActivityNoticeListener.Brasaria_ExistNewNotice();
                            }
                            else
                            {
                                mActivityNoticeListener.Brasaria_NoNewNotice();
                            }
                        }
                        else
                        {
                          // Nothing saved yet, so any non-empty time counts as new and becomes the
                          // baseline for later checks.
                          boolean flag = Brasaria_Statics.SaveDataToPhone(mContext, latestTime.getBytes(), "activityNotice");
                          Logs.i("info", "flag="+flag);
                          mActivityNoticeListener.Brasaria_ExistNewNotice();
                        }
                    }
                    else
                    {
                        mActivityNoticeListener.Brasaria_NoNewNotice();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // An unreadable notice is reported as no new notice.
                    mActivityNoticeListener.Brasaria_NoNewNotice();
                }
            
            }

            @Override
            public void isnothave(final JSONObject str)
            {
                 // Failures from getData, including a missing context or config URL, arrive here.
                 mActivityNoticeListener.Brasaria_NoNewNotice();
            }
        }, mContext);
    }
    
    /**
     * 功能:activityNotice 打开webview
     */
    public void Brasaria_OpenNoticeWebView()
    {
      
        if ( mContext == null )
        {
            Logs.i("info", "activityNotice mContext is null!");
            return;
        }

        // Every path below stops this dialog except a successful show_webview, so the dialog is
        // still up when the web view opens.
        Brasaria_Loading.show_Loading(mContext,
          mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")),
          false);

        
        Brasaria_ActivityNotice_Util.getInstance().getData(new Brasaria_ActivityNotice_Util.Listener() {

            @Override
            public void ishave(final JSONObject str)
            {
                try
                {
                    JSONObject jStr = new JSONObject(str.getString("notice"));
                    final String noticeUrl = jStr.getString("noticeUrl");
                    if (TextUtils.isEmpty(noticeUrl))
                    {
                        Brasaria_Loading.stop_Loading();
                    }
                    else
                    {
                        
                       
                        // The dialog uses the "brasaria_LoginDialog" style; the cast below
                        // requires mContext to be an Activity.
                        final Brasaria_ActivityNotice_Webview mWebView = new Brasaria_ActivityNotice_Webview(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
                        ((Activity) mContext).runOnUiThread(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                try
                                {
                                    mWebView.show_webview(noticeUrl);
                                }
                                catch (Exception e)
                                {
                                    // If showing fails, the loading dialog is removed so it does
                                    // not stay on screen.
                                    e.printStackTrace();
                                    Brasaria_Loading.stop_Loading();
                                }
                            }
                        });
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A malformed notice also removes the dialog without opening anything.
                    Brasaria_Loading.stop_Loading();
                }
            
            }

            @Override
            public void isnothave(final JSONObject str)
            {
                 Brasaria_Loading.stop_Loading();
            }
            
        }, mContext);
    }
}
