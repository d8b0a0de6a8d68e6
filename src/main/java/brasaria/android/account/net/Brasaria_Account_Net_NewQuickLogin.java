/*
 * Performs a guest login for interface "0003". Login builds a request whose userInfo carries only
 * the device MAC, the stored login remark and a device unique id, with the account fields left
 * empty. It wraps this in the header from getHead with login flag 10 and hands the JSON text to
 * net_execute. Response later stops the loading indicator and lets the base class vet the raw
 * reply. On status "0" with reset "1000" it stores the account data, starts the heartbeat, reports
 * statistics and calls AccountNetSuccess; other parsed replies go to AccountNetFail.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;

/**
 * 功能:游客登录<br>
 */
public class Brasaria_Account_Net_NewQuickLogin extends Brasaria_Account_BaseNet
{
    
    /**
     * 接口号
     */
    protected final static String interfaceId = "0003";
    
    public Brasaria_Account_Net_NewQuickLogin(Context context,
            Account_Net_callback callback)
    {
        super(context, callback);
    }
    
    /**
     * 游客登录
     */
    public void Login()
    {
        // Nothing is sent, and no callback fires, unless IsUrl returns true.
        if (!IsUrl())
        {
            return;
        }
        
        // The loading dialog stays up until Response calls stop_Loading.
        Brasaria_Loading.show_Loading(mContext,
                mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_loading", "string")),
                false);
        
        // Preset failure text; Response overwrites it with the server's desc once a reply is
        // parsed.
        message = Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_fail");
        JSONObject req = getHead(10, "");
        try
        {
            String DeviceUniqueId = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId();
            JSONObject userinfo = new JSONObject();
            userinfo.put("userName", "");
            userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
            userinfo.put("userPwd", "");
            userinfo.put("mobile", "");
            userinfo.put("email", "");
            userinfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
            userinfo.put("IDFA", "");
            // A null id is sent as an empty string rather than omitted.
            userinfo.put("deviceUniqueID", DeviceUniqueId == null?"":DeviceUniqueId);
            req.put("userInfo", userinfo);
        }
        catch (JSONException e)
        {
            // A JSONException here is only printed; the request still goes out with whatever
            // fields were already put.
            e.printStackTrace();
        }
        net_execute(req.toString());
    }
    
    /**
     * 组合请求头
     * 
     * @param flag 标记
     * @param token tokenId
     * @return 请求实体
     */
    protected JSONObject getHead(int flag, String token)
    {
        JSONObject req = new JSONObject();
        try
        {
            req.put("interfaceId", interfaceId);
            // The flag is sent as a string, so Login's 10 becomes "10".
            req.put("loginFlag", String.valueOf(flag));
            req.put("tokenId", token);
            req.put("gameKey", "");
            req.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
            req.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
            req.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
            req.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return req;
    }
    
    @Override
    protected boolean Response(String data)
    {
        Brasaria_Loading.stop_Loading();
        // Only replies the base class accepts are parsed; otherwise this method makes no callback
        // itself.
        boolean DataHandle = super.Response(data);
        if (DataHandle)
        {
            try
            {
                JSONObject res = new JSONObject(data);
                // desc is read first, so a reply without desc raises JSONException and ends in
                // AccountNetFail(-3) even when status is present.
                message = res.getString("desc");
                final String status = res.getString("status");
                final String reset = res.getString("reset");
                if ("0".equals(status) && "1000".equals(reset))
                {
                    final String tokenId = res.getString("tokenId");
                    final String logintype = res.getString("loginType");
                    // 记录账号类别(绑定模式)
                    Brasaria_Statics.Brasaria_Authority_BindingMode = res.getString("bindingMode");
                    Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(res);
                    Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
                    
                    // loginType "1" or "2" counts as a registration and "10" or "11" as an
                    // ordinary login; any other value reports neither, but the success callback
                    // still runs.
                    if ("1".equals(logintype) || "2".equals(logintype))
                    {
                        //注册
                        Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
                    }
                    else if ("11".equals(logintype) || "10".equals(logintype))
                    {
                        //普通登录
                        Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
                    }
                    
                    mCallback.AccountNetSuccess(tokenId, res);
                }
                else
                {
                    // reset becomes the failure code passed to the caller, e.g. status "1" with
                    // reset "2001" gives AccountNetFail(2001, desc).
                    mCallback.AccountNetFail(Integer.parseInt(reset), message);
                }
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // -3 marks a reply that could not be read as the expected JSON.
                mCallback.AccountNetFail(-3,
                        Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
            }
        }
        // Always returns true, whatever the outcome.
        return true;
    }
}
