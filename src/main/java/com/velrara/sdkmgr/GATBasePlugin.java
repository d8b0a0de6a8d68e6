/*
 * Bridges a Unity game to the Brasaria SDK, Adjust and Firebase through static methods that Unity
 * calls by name. Most methods only post one SDK call onto the activity's UI thread. Init registers
 * a listener that turns SDK events into UnitySendMessage calls, and login events carry a JSON
 * payload. That payload is built from the static token, advertising id and deeplink id fields,
 * which different threads and callbacks fill in at different times. Payment and level-up data
 * arrive as JSON strings from Unity, are parsed here, and are passed on to the SDK or to
 * AdjustEvent.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.velrara.tool.TMUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class GATBasePlugin {
    private static final String TAG = "DNYMU2";
    /**
     * Holds the session id from the latest login or account switch callback and is sent as "sid".
     * Nothing in this class clears it, so it keeps its value after a logout.
     */
    private static String Brasaria_Token = "";
    /**
     * Filled by the background thread started in Init. It stays "" until that read finishes, or
     * for good if the read throws, so a login callback that arrives first sends an empty deviceID.
     */
    private static String advertisingId = "";
    /**
     * Not assigned in this class. Whatever value it holds when a login succeeds is forwarded to
     * Unity's deeplink callback, and that is "" if nothing has set it.
     */
    public static String deeplinkId = "";

    /**
     * Posts Brasaria_Init to the UI thread with a listener that carries later SDK events back to
     * Unity, then starts the advertising id read on its own thread. The two run independently, in
     * no fixed order.
     */
    public static void Init(final Activity act) {
        //初始化，放到UI回调中去
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_Init("1", TmskConfig.GetVersion(act), "", new Brasaria_CallBackListener() {

                    // A successful switch first tells Unity to log out, then sends a new login
                    // payload built as in Brasaria_LoginSuccess but with no deeplink message.
                    // Nothing is sent when success is false.
                    public void Brasaria_SwitchingAccount(boolean success, String strToken, String strDynPass) {   //登陆账号切换回调
                        if (success) {
                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");
                            String cp_platname = TmskConfig.GetPlatName();
                            String cp_gameid = TmskConfig.GetGameId();
                            Brasaria_Token = strToken;
                            String imei = "";
                            try {
                                // If strDynPass is not JSON, the exception skips
                                // both the email state message and the IMEI read. Login still goes
                                // on with imei "".
                                JSONObject red = new JSONObject(strDynPass);
                                String userInfo_email = red.optString("email");
                                if (!TextUtils.isEmpty(userInfo_email)) {
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityUserEmailState, "1");
                                    Log.d(TAG, "email is bind");
                                } else {
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityUserEmailState, "0");
                                    Log.d(TAG, "email is null unbind");
                                }
                                // The IMEI read shares the try with the email parse, so a failure
                                // inside TMUtils.IMEI() also lands in the catch and leaves imei as
                                // "".
                                imei = TMUtils.IMEI();
                            } catch (Exception e) {
                                Log.d("KLP", "IMEI异常信息:" + Log.getStackTraceString(e));
                            }
                            //根据cp需求自行修改

                            JSONObject obj = new JSONObject();
                            // Every value put here is a String, and the catch is empty. If put did
                            // throw, the object holding the keys added so far would still be sent
                            // below.
                            try {
                                obj.put("sid", Brasaria_Token);
                                obj.put("strPlatName", cp_platname);
                                obj.put("strAppId", cp_gameid);
                                obj.put("deviceID", advertisingId);
                                obj.put("deviceOS", "Android");
                                obj.put("imei", imei);
                            } catch (JSONException ex) {
                            }
                            // Unity gets a JSON string with the keys sid, strPlatName, strAppId,
                            // deviceID, deviceOS ("Android") and imei through the configured login
                            // function.
                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, obj.toString());
                        }
                    }

                    // Uses the same Unity function as the first step of an account switch.
                    // Brasaria_Token keeps its old value.
                    public void Brasaria_LogoutSuccess() {  //登出成功回调
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");
                    }

                    // Unity receives no message on a logout failure, and the code is dropped.
                    public void Brasaria_LogoutFail(int code) {  //登出失败回调
                    }

                    // Sends, in order, the email state ("1" when the "email" field of strDynPass
                    // is non-empty, else "0"), the login JSON and the deeplink id. If strDynPass
                    // is not JSON, the email state is never sent and imei stays "".
                    public void Brasaria_LoginSuccess(String strSid, String strDynPass) {  //登录成功回调
                        String cp_platname = TmskConfig.GetPlatName();
                        String cp_gameid = TmskConfig.GetGameId();
                        Brasaria_Token = strSid;
                        String imei = "";
                        try {
                            JSONObject red = new JSONObject(strDynPass);
                            String userInfo_email = red.optString("email");
                            if (!TextUtils.isEmpty(userInfo_email)) {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityUserEmailState, "1");
                                Log.d(TAG, "email is bind");
                            } else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityUserEmailState, "0");
                                Log.d(TAG, "email is null unbind");
                            }
                            imei = TMUtils.IMEI();
                        } catch (Exception e) {
                            Log.d("KLP", "IMEI异常信息:" + Log.getStackTraceString(e));
                        }
                        //根据cp需求自行修改
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("sid", Brasaria_Token);
                            obj.put("strPlatName", cp_platname);
                            obj.put("strAppId", cp_gameid);
                            obj.put("deviceID", advertisingId);
                            obj.put("deviceOS", "Android");
                            obj.put("imei", imei);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, obj.toString());
                        // Sent on every login success, even while deeplinkId is still "".
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unitydeeplinkCallback, deeplinkId);
                    }

                    // A login failure is dropped too, so Unity is left waiting with no message.
                    public void Brasaria_LoginFail(int code) {// 登录失败回调
                    }

                    // After a successful init, customer service logs are switched off and the
                    // Firebase token is handed to Adjust. An init failure only logs its code and
                    // does neither.
                    public void Brasaria_InitSuccess() {// 初始化成功回调
                        Brasaria_ServiceCode_Entry.getInstance(act).SetLogs(false);//客服日志
                        trackUnReInstall(act);

                    }

                    public void Brasaria_InitFail(int code) {// 初始化失败回调
                        Log.d(TAG, "init failed code=" + code);
                    }

                    // Closes the host activity. OnAppQuit requests an exit from the SDK with
                    // Brasaria_ExitGame(true).
                    public void Brasaria_ExitGame() {//退出游戏回调
                        act.finish();
                    }
                });
            }
        });
        //寻找adjust.sdk广告id
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and may not be called on the main thread, so it
                    // runs here. Any failure is logged and advertisingId stays "".
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(act).getId();
                } catch (Exception e) {
                    Log.d("KLP", "异常信息:" + Log.getStackTraceString(e));
                }
            }
        }).start();

    }

    /**
     * Asks Firebase for the instance id result asynchronously and passes its token to Adjust as
     * the push token. A null instance, a null task or a failed task is only logged, and Adjust
     * then gets no token.
     */
    public static void trackUnReInstall(final Activity act) {
        Log.d(TAG, " track uninstall reinstall is called");
        FirebaseInstanceId mFirebaseInstanceId = FirebaseInstanceId.getInstance();
        Log.d(TAG, "Init FirebaseInstanceId =" + mFirebaseInstanceId);
        if (mFirebaseInstanceId != null) {
            Task<InstanceIdResult> mTask = mFirebaseInstanceId.getInstanceId();
            Log.d(TAG, "Init mTask =" + mTask);

            if (mTask != null) {
                mTask.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        Log.d(TAG, "Init mTask onComplete");
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get the Instance ID token
                        final String googletoken = task.getResult().getToken(); //not getInstanceId, is getToken()
                        Log.d(TAG, "Init googletoken = " + googletoken);
                        // Runs inside the completion listener, which the Task API calls on the
                        // main thread when no executor is given.
                        Adjust.setPushToken(googletoken, act);

                    }
                });
            } else {
                Log.d(TAG, "Init mTask = null");
            }
        } else {
            Log.d(TAG, "Init mFirebaseInstanceId = null");
        }
    }

    /**
     * Only posts the SDK call; the outcome comes back through the listener set up in Init, as
     * Unity login messages.
     */
    public static void Login(final Activity act) {
        //登录，放到UI回调中去
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_Login();
            }
        });
    }

    /**
     * A logout outcome is reported through Brasaria_LogoutSuccess or Brasaria_LogoutFail in the
     * Init listener.
     */
    public static void Logout(final Activity act) {
        //点击注销按钮
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_Logout();
            }
        });
    }

    /**
     * A completed switch arrives as Brasaria_SwitchingAccount in the Init listener, which sends a
     * logout and then a login to Unity.
     */
    public static void ReLogin(final Activity act) {
        //切换账号
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_SwitchAccount();
            }
        });
    }

    /**
     * Keys are read in the order goodId, paymoney, diamondNum, CallbackUrl, orderId, lv, vip. The
     * first missing key stops the parsing, every later field keeps its default, and the payment
     * request is still made.
     */
    public static void pay(final Activity act, final String args) {
        //计费
        act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "SDK_PAY args ==========" + args);
                String propId = "";
                String chargeCash = "";
                String currencyType = "2";
                String propName = "Diamonds";
                String propCount = "";
                String propDes = "";
                String Gameurl = "";
                String ExtendParams = "";
                String rolelv = "";
                String roleviplv = "";
                try {
                    JSONObject red = new JSONObject(args);
                    propId = red.getString("goodId");
                    chargeCash = red.getString("paymoney");
                    propCount = red.getString("diamondNum");// 10点钻石
                    Gameurl = red.getString("CallbackUrl");
                    ExtendParams = red.getString("orderId");//订单号
                    rolelv = red.getString("lv");//角色等级
                    roleviplv = red.getString("vip");//vip等级
                    // Runs only when diamondNum is present but empty. It rounds 90 percent of
                    // paymoney up: paymoney 100 gives 90, and 5 gives ceil(4.5) = 5. paymoney must
                    // be numeric here, or getInt throws and propCount stays "".
                    if (propCount.isEmpty() || propCount == "") {
                        propCount = (int) Math.ceil(red.getInt("paymoney") * 0.9f) + "";// 10点钻石
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "pay error infos:"+Log.getStackTraceString(e));
                }
                //钻石礼包和月卡按照propName显示
                if (propId.equals("10") || propId.equals("11") ||
                        propId.equals("12") || propId.equals("13") ||
                        propId.equals("14") || propId.equals("15") ||
                        propId.equals("16")) {
                    propName = "Diamonds Gift box";
                }
                if (propId.equals("32") || propId.equals("33") || propId.equals("34")) {
                    propName = "Monthly card";
                    propCount = "1"; //数量变为1
                }
                // Count first, then name. diamondNum "300" with goodId "3" gives "300_Diamonds",
                // and goodId "33" gives "1_Monthly card".
                propDes = propCount + "_" + propName;

                Log.d(TAG, "propId==========" + propId);
                Log.d(TAG, "chargeCash ==========" + chargeCash);
                Log.d(TAG, "currencyType ==========" + currencyType);
                Log.d(TAG, "propName ==========" + propName);
                Log.d(TAG, "propCount==========" + propCount);
                Log.d(TAG, "propDes==========" + propDes);
                Log.d(TAG, "Gameurl==========" + Gameurl);
                Log.d(TAG, "ExtendParams==========" + ExtendParams);
                Log.d(TAG, "rolelv==========" + rolelv);
                Log.d(TAG, "roleviplv==========" + roleviplv);
                // The role level and VIP level go after the callback, as the last two arguments.
                Brasaria_Entry.getInstance(act).Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl,
                        ExtendParams, new Brasaria_PaymentCallBack() {
                            // Only success is reported, to Adjust with the raw args string.
                            // Failure and order creation are just logged, and Unity gets no
                            // message from this callback.
                            public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {
                                //计费成功返回
                                Log.d(TAG, "Ourpalm_PaymentSuccess===========");
                                AdjustEvent.PurchaseLog(args);
                                return;
                            }

                            public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
                                //计费失败返回
                                Log.d(TAG, "Ourpalm_PaymentFail===========" + code);
                            }

                            public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
                                //下单成功返回
                                Log.d(TAG, "Ourpalm_OrderSuccess===========" + code);
                            }

                        }, rolelv, roleviplv);
            }
        });
    }

    /**
     * args is ignored, and the call is the same as GoCenter.
     */
    public static void ShowUserCenter(final Activity act, String args) {
        //点击个人中心按钮
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
            }
        });
    }

    /**
     * The type value is passed through to Brasaria_SetGameInfo unchanged. Callers use it when a
     * role is created or its level changes.
     */
    public static void SetGameInfo(final Activity act, final String args, final int type) {
//创建角色或或角色等级变化时需调用该接口
        act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "type的值??=" + type);
                Log.d(TAG, "SetGameInfo args的值??=" + args);
                String ServerName = "";
                String ServerId = "";
                String RoleName = "";
                String RoleId = "";
                String RoleLv = "";
                String RoleVipLv = "";
                try {
                    JSONObject red = new JSONObject(args);
                    ServerName = red.getString("serverName");
                    ServerId = red.getString("serverId");
                    RoleName = red.getString("roleName");
                    RoleId = red.getString("roleId");
                    RoleLv = red.getString("lv");
                    RoleVipLv = red.getString("vip");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The SDK call is skipped when roleName ends up empty. Because parsing stops at
                // the first missing key, a missing serverId also skips it, while a missing "lv"
                // still sends the call with the level and VIP fields as "".
                if (RoleName.isEmpty() || RoleName == "") {
                } else {
                    Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(type, ServerName, ServerId, RoleName, RoleId, RoleLv, RoleVipLv);
                }
            }
        });
    }

    /**
     * Level up events go only to Adjust, not to the Brasaria SDK.
     */
    public static void UserUpLevelCallBack(final Activity act, final String args) {
        //用户升级回调接口,在用户等级提升时调用
        act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "UserUpLevelCallBack args的值??=" + args);
                AdjustEvent.LevelUpLog(args);

            }
        });
    }

    /**
     * The SDK decides whether to exit and, if it does, calls Brasaria_ExitGame on the Init
     * listener, which finishes the activity.
     */
    public static void OnAppQuit(final Activity act) {
        //点击退出按钮
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_ExitGame(true);
            }
        });
    }

    /**
     * Runs on the calling thread instead of being posted, and uses Unity's current activity. The
     * returned string is sent to Unity unchanged.
     */
    public static void GetEnableInterface() {
        //获取游戏平台支持的特性接口
        String enable = Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_GetEnableInterface();
        Log.d(TAG, "enable======" + enable);
        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityEnableInterfaceFunc, enable);
    }

    /**
     * Posted to the UI thread of Unity's current activity: with no user it shows a dialog.
     */
    public static void EnterServiceQuestion() {
        //进入问题留言界面
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
            }
        });
    }

    /**
     * Only posts the SDK call, and no result is passed back to Unity here.
     */
    public static void OpenActivityNoticeWebView(final Activity act) {
        //获取游戏活动、公告、礼包兑换信息
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_OpenActivityNoticeWebView();
            }
        });
    }

    /**
     * Makes the same SDK call as ShowUserCenter, but takes no args.
     */
    public static void GoCenter(final Activity act) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
            }
        });
    }

    public static void OpenSpecificWebView(final Activity act, final String webUrl) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Specific Web View is log");
                // webUrl reaches the SDK unchanged, with no check.
                Brasaria_Entry.getInstance(act).Brasaria_OpenSpecificWebView(webUrl);
            }
        });
    }

    /**
     * Posted to the UI thread, as the exchange shows a loading dialog or a toast. Its results are
     * only logged and never sent to Unity.
     */
    public static void SDKGiftCodeExchange(final Activity act, String GiftCode, String url, String extendParams) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_GiftExchange(GiftCode, url, extendParams, new Brasaria_GiftExchangeCallBack() {
                    public void Brasaria_Success(String packageId, String extendParams) {
                        Log.d(TAG, "Gift Code Success packageId=" + packageId);
                    }

                    public void Brasaria_Fail(int code) {
                        Log.d(TAG, "Gift Code Fail code=" + code);
                    }

                });
            }
        });
    }


    /**
     * The three getters run synchronously on the caller's thread and return the SDK's value as is.
     */
    public static String GetServiceId(Activity act) {
        return Brasaria_Entry.getInstance(act).getServiceId();
    }

    public static String GetChannelId(Activity act) {
        return Brasaria_Entry.getInstance(act).getChannelId();
    }

    public static String GetServiceCode(Activity act) {
        // Always passes an empty string as the argument.
        return Brasaria_ServiceCode_Entry.getInstance(act).Brasaria_getServiceCode("");
    }

    /**
     * Maps a Unity language code to an SDK locale and applies it to Unity's current activity.
     * Unknown codes change nothing, and a null language throws NullPointerException at the first
     * equals.
     */
    public static void ChangeSDKLanguage(String language) {
        //UI语言切换接口
        Log.d(TAG, "language===" + language);
        if (language.equals("zh")) {
            Log.d(TAG, "zh");
            // The "zh" code selects LOCALE_MY.
            Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity, Brasaria_LocaleUtils.LOCALE_MY);
        } else if (language.equals("en")) {
            Log.d(TAG, "en");
            // For "en" the choice follows the device's default country: "SG" and "PH" get their
            // own locales, and every other country gets LOCALE_English.
            if (Locale.getDefault().getCountry().equals("SG")) {
                Log.d(TAG, "SG");
                Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity, Brasaria_LocaleUtils.LOCALE_SG);
            } else if (Locale.getDefault().getCountry().equals("PH")) {
                Log.d(TAG, "PH");
                Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity, Brasaria_LocaleUtils.LOCALE_PH);
            } else {
                Log.d(TAG, "English");
                Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity, Brasaria_LocaleUtils.LOCALE_English);
            }
        } else if (language.equals("th")) {
            Log.d(TAG, "th");
            Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity, Brasaria_LocaleUtils.LOCALE_TH);
        } else if (language.equals("ina")) {
            Log.d(TAG, "ina");
            Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity, Brasaria_LocaleUtils.LOCALE_IND);
        } else if (language.equals("ru")) {
            Log.d(TAG, "ru");
            Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity, Brasaria_LocaleUtils.LOCALE_RS);
        } else if (language.equals("fil")) {
            Log.d(TAG, "fil");
            Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity, Brasaria_LocaleUtils.LOCALE_TL);
        }
    }
}
