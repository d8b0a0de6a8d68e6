/*
 * Fetches the activity notice data from the configured "initGscUrl" for one listener at a time.
 * getData builds a request with interface id "1001", the user token, the local init ids and the
 * device MAC, encrypts it with EncryptToDESFromKey and passes it as "jsonStr=" to an ActivityTask.
 * The task performs the HTTP call in the background, decrypts the reply in onPostExecute, and
 * calls the listener's ishave on status "0" with reset "1000", isnothave otherwise. The listener
 * and context sit in fields of the single shared instance, so a second getData before the first
 * reply arrives sends the first reply to the newer listener.
 */
package brasaria.android.activitynotice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice_Util
{
    private static final Brasaria_ActivityNotice_Util INSTANCE = new Brasaria_ActivityNotice_Util();
    private Context mContext;
    private Listener mListener;
    /**
     * 返回此单例类的实例
     */
    public static Brasaria_ActivityNotice_Util getInstance() {
        return INSTANCE;
    }

    private Brasaria_ActivityNotice_Util() {
    }

    /***
     * activityNotice getData
     * @param listener
     *
     */
    public void getData(Listener listener, Context context)
    {
        // A null listener keeps the previous one, which then receives this call's result.
        if(listener != null)
        {
            mListener = listener;
        }
        if(context == null)
        {
            Logs.i("info", " context is null !!!");
            // Errors before the request is sent are reported at once, on the caller's thread, with
            // a null payload.
            mListener.isnothave(null);
            return;
        }
      
        mContext = context;
        String callbackUrl = Brasaria_Statics.get_cfg_value("initGscUrl");
        if(TextUtils.isEmpty(callbackUrl))
        {
           Logs.i("info", " initGscUrl is null !!!");
           mListener.isnothave(null);
           return;
        }
      
        
        Logs.i("info", " initGscUrl=="+callbackUrl);
        try {
            JSONObject  jStr  = new JSONObject();

            jStr.put("interfaceId", "1001");
            jStr.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
            jStr.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
            .localInitData.serviceId));
            jStr.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
            .localInitData.channelId));
            jStr.put("localeId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
            .localInitData.localeId));
            jStr.put("deviceGroupId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
            .localInitData.deviceGroupId));
            jStr.put("deviceMac", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo
                            .get("p_info_mac")));
            // deviceUniqueId is always sent empty here.
            jStr.put("deviceUniqueId", "");

            // The whole JSON text is encrypted with SecretKey; the reply is decrypted in
            // onPostExecute.
            String data = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                            .brasaria_jni
                            .EncryptToDESFromKey(jStr.toString(), Brasaria_Statics.SecretKey);

            ActivityTask rTask = new ActivityTask();
            // urls[0] is the address and urls[1] the encrypted parameter string.
            rTask.execute(callbackUrl, "jsonStr=" + data);

        } catch (JSONException e) {
              e.printStackTrace();
              mListener.isnothave(null);
        }
        

    }
    
    public interface Listener
    {
        public void ishave(JSONObject str);
        
        public void isnothave(JSONObject str);
    }
    
    private class ActivityTask extends AsyncTask<String, Void, String>
    {
       
        @Override
        protected String doInBackground(String... urls)
        {
            // Any failure in the request leaves s empty, which onPostExecute receives instead of
            // an error.
            String s = "";
            try
            {
                Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
                s = http.Get_HttpString(urls[0], urls[1], false, true,
                        Brasaria_Statics.getHeader(), 0);
            }
            catch (Exception e)
            {
            }
            return s;
        }
        
     
        @Override
        protected void onPostExecute(String result)
        {
           try
           {
               Logs.i("info", "result="+result);
               // A non-null result, even an empty one, goes through decryption and parsing; any
               // exception there ends in isnothave(null).
               if(result != null)
               {
                   String res = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                    .brasaria_jni.DecryptByDESFromKey(result);
                   
                   Logs.i("info", "res="+res);
                   
                   JSONObject jStr  = new JSONObject(res);
                   
                    // Only status "0" with reset "1000" counts as a notice; status "1" and every
                    // other reply reach isnothave with the parsed reply, and a missing key makes
                    // get throw.
                    if(jStr.get("status") != null && jStr.get("status").equals("0") && jStr.get("reset").equals("1000")){
                       
                        Logs.i("info", "ActivityNotice  data ="+ jStr.toString());
                        
                        mListener.ishave(jStr);
                        
                    } else if(jStr.get("status") != null && jStr.get("status").equals("1")){

                        Logs.i("info", "ActivityNotice data ="+jStr.toString());
                        mListener.isnothave(jStr);
                        
                    } else {
                       
                        Logs.i("info", "ActivityNotice data ="+jStr.toString());
                        mListener.isnothave(jStr);
                        
                    }
               
               } else {
                   
                    mListener.isnothave(null);
                   
               }
            } catch (Exception e)
            {
              e.printStackTrace();
              // Decryption, parsing and listener errors all end here, so an exception thrown
              // inside ishave is followed by isnothave(null).
              mListener.isnothave(null);
            }
           
        }
    }

}
