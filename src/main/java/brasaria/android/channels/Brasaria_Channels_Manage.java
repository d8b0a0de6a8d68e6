/*
 * Loads one channel adapter at run time and forwards the game's calls to it. init uses reflection
 * on an info class to read the channel's package name, class name and version. It then builds
 * Brasaria_Statics.SDKVER, instantiates the named Brasaria_Base_Charging subclass into a static
 * field, and reports the outcome through Brasaria_Statics.mCallBackListener. An optional
 * OpenInstall adapter is loaded next to the channel; it receives new intents and share-invite
 * spread requests. Every other public method first checks for a channel object and, without one,
 * logs and returns a neutral value, so init must run before these calls do any work.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 渠道管理类
 */
public class Brasaria_Channels_Manage
{
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static Brasaria_Channels_Manage mCharging = null;
    /**
     * Channel object used by every forwarding method. It stays null when init fails or when the
     * info class names the GW package.
     */
    private static Brasaria_Base_Charging mCharging_Base = null;
    private static final String TAG = "Brasaria_Channels_Manage";
    /**
     * Optional second adapter; null when its class cannot be loaded, created or cast.
     */
    private static Brasaria_Base_Charging mCharging_OpenInstall = null;
    /**
     * Records how far init_BaseClass got, so init can tell which Class.forName threw. A value of 1
     * means the info class itself was missing, 2 means the channel class it named was missing, and
     * 3 means the channel object was created.
     */
    private int step = 0;

    private Brasaria_Channels_Manage()
    {

    }

    public static Brasaria_Channels_Manage getInstance()
    {
        // Created lazily; every later call returns the same object.
        if (mCharging == null)
        {
            mCharging = new Brasaria_Channels_Manage();
        }
        return mCharging;
    }

    public void init()
    {
        // Clearing the previous channel first means a failed or GW init leaves the forwarding
        // methods in their no-channel branch instead of using an older object.
        mCharging_Base = null;
        step = 0;
        try
        {
            Logs.i("info", "init_BaseClass  init+++++++++++++++++++++++++++++");
            int id = init_BaseClass();
            // id 1 is the GW case. Success is reported without any channel object, so no channel
            // Init runs and later calls return this class's fallback values.
            if (id == 1)
            {
                Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
            }
            else if (mCharging_Base != null)
            {
                // The channel's Init runs before the OpenInstall adapter is loaded and
                // initialised. A failure to load OpenInstall does not change the init result.
                mCharging_Base.Init();
                init_OpenInstallClass();
                if(mCharging_OpenInstall!=null){
                    mCharging_OpenInstall.Init();
                }
            }
            else
            {
                // Reached when init_BaseClass returned 0 without creating a channel. This happens
                // when a package or class name was missing, for example because reflection on the
                // info class failed before both names were read.
                Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
            }
        }
        catch (ClassNotFoundException e)
        {
            Logs.i("info", "init_BaseClass  ClassNotFoundException, e = " + e);
            // step 1 means the info class is absent. init then sets a fixed SDKVER and reports
            // success with no channel object. A ClassNotFoundException at step 2, for the channel
            // class the info class named, is reported as failure -1.
            if (step == 1)
            {
                Brasaria_Statics.SDKVER = "3.4.9.1012";
                Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
            }
            else
            {
                Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
            }
        }
        catch (IllegalAccessException e)
        {
            Logs.i("info", "init_BaseClass  IllegalAccessException, e = " + e);
            // This catch and the next cover newInstance on the info class or the channel class.
            // Each is reported as init failure -1.
            Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
        }
        catch (InstantiationException e)
        {
            Logs.i("info", "init_BaseClass  InstantiationException, e = " + e);
            Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
        }
    }
    
    private int init_OpenInstallClass()throws IllegalAccessException, InstantiationException, ClassNotFoundException{
        // Any exception while loading, creating or casting the OpenInstall class is caught here
        // and leaves the adapter null. The declared checked exceptions are therefore never thrown
        // to init.
        int id = 0;
        try
        {
            mCharging_OpenInstall = (Brasaria_Base_Charging)Class.forName(
                    "brasaria.android.channels.Invite.OpenInstall.Brasaria_Invite_OpenInstall").newInstance();
            id = 1;
        }catch(java.lang.Exception e)
        {
            Logs.i("info", "init_OpenInstallClass e =" + e);
            mCharging_OpenInstall = null;
            id = 0;
        }
        return id;
    }

    private int init_BaseClass() throws IllegalAccessException,
            InstantiationException, ClassNotFoundException
    {

        Class<?> yourClass = null;
        Object packageObj = null;
        Object classObj = null;
        Object verObj = null;
        String packageName = null;
        String className = null;
        // step is set just before each Class.forName, so init's catch knows which load threw.
        step = 1;
        yourClass = Class
                .forName("brasaria.android.channels.Info.Brasaria_Channels_Info");
        step = 2;
        try
        {
            // All three no-argument getters must be declared on the info class itself. A missing
            // one throws NoSuchMethodException before any invoke, leaving both names null.
            Method method_package = yourClass.getDeclaredMethod("getPackageName");
            Method method_class = yourClass.getDeclaredMethod("getClassName");
            Method method_ver = yourClass.getDeclaredMethod("getChannelsVer");
            // Each getter is invoked on a new instance of the info class, so one getter cannot
            // depend on state left by another.
            packageObj = method_package.invoke(yourClass.newInstance());
            packageName = (String) packageObj;
            classObj = method_class.invoke(yourClass.newInstance());
            className = (String) classObj;
            verObj = method_ver.invoke(yourClass.newInstance());
            String ver = (String) verObj;
            Brasaria_Statics.SDKVER = "3.4.9." + ver;
            Logs.i("info", "init_BaseClass  channels packageName = "
                        + packageName
                        + " ,className = "
                        + className
                        + " , Brasaria_Statics.SDKVER = "+Brasaria_Statics.SDKVER);
            // The GW package returns 1 before any channel class is loaded; SDKVER has already been
            // set from the info class.
            if (packageName != null
                    && "brasaria.android.channels.GW".equals(packageName))
            {
                return 1;
            }
        }
        catch (java.lang.SecurityException e)
        {
            Logs.i("info", "init_BaseClass  SecurityException e = " + e);
        }
        catch (java.lang.NoSuchMethodException e)
        {
            Logs.i("info", "init_BaseClass  NoSuchMethodException e = " + e);
        }
        catch (java.lang.IllegalArgumentException e)
        {
            Logs.i("info", "init_BaseClass  IllegalArgumentException e = " + e);
        }
        catch (InvocationTargetException e)
        {
            Logs.i("info", "init_BaseClass  InvocationTargetException e = " + e);
        }

        // The failures caught above are only logged. If both names were read before the failure,
        // for example because getChannelsVer threw inside the info class, loading still goes
        // ahead. Otherwise returning 0 with no channel object makes init report failure.
        if (Brasaria_Statics.IsNull(packageName)
                || Brasaria_Statics.IsNull(className))
        {
            return 0;
        }
        // Example: package "a.b" and class "C" load "a.b.C". If that class is missing,
        // ClassNotFoundException propagates with step still 2.
        yourClass = Class.forName(packageName + "." + className);
        mCharging_Base = (Brasaria_Base_Charging) yourClass.newInstance();
        // Set only after the cast succeeds. A class that is not an Brasaria_Base_Charging throws
        // ClassCastException, which init does not catch.
        step = 3;
        return 0;
    }
    
    /**
     * 渠道上 Application.attachBaseContext
     *
     */
    public void attachBaseContext(Context context){
        // Each forwarding method below follows this pattern: with no channel object it logs and
        // returns early, otherwise it delegates to the channel.
        if(mCharging_Base==null)
        {
            Logs.i("info", "Brasaria_Channels_Manage--->attachBaseContext mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.attachBaseContext(context);
    }
    
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults){
        if(mCharging_Base==null)
        {
            Logs.i("info", "Brasaria_Channels_Manage--->onRequestPermissionsResult() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
    /**
     * 渠道上分发SDK 使用回调返回
     *
     */
    public boolean ChannelsDispatcher(Activity activity, HashMap<String, Object> key, Brasaria_DispatcherCallBack listener){
        boolean isSupport=false;
        // Without a channel this returns false, the same value the base default uses for an
        // unsupported request.
        if(mCharging_Base==null)
        {
            Logs.i("info", "Brasaria_Channels_Manage--->ChannelsDispatcher() mCharging_Base is NULL!!!");
            return isSupport;
        }
        isSupport=mCharging_Base.ChannelsDispatcher(activity, key, listener);
        return isSupport;
    }
    

    public boolean Pay()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Pay() mCharging_Base is NULL!!!");
            // With no channel the result is false, the same value a channel's own Pay can return.
            return false;
        }
        return mCharging_Base.Pay();
    }

    public boolean Login()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Login() mCharging_Base is NULL!!!");
            // With no channel the result is false, the same value a channel's own Login can
            // return.
            return false;
        }
        return mCharging_Base.Login();
    }

    public void Destroyed()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Destroyed() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.Destroyed();
    }

    public void ConfigurationChanged(Configuration newConfig)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
            return;
        }
        // Forwards under a different name, to the channel's onConfigurationChanged.
        mCharging_Base.onConfigurationChanged(newConfig);
    }

    public boolean Exit()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Exit() mCharging_Base is NULL!!!");
            // False with no channel, matching the base class default for Exit.
            return false;
        }
        return mCharging_Base.Exit();
    }

    public String SwitchAccount()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->SwitchAccount() mCharging_Base is NULL!!!");
            // The return value tells the caller who handled the switch: "brasaria" means no channel
            // exists, and "channel" means the call went to the channel.
            return "brasaria";
        }
        // The channel's SwitchAccount returns nothing, so "channel" only records that the call was
        // forwarded.
        mCharging_Base.SwitchAccount();
        return "channel";
    }

    public void Goto_UserCenter()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Goto_UserCenter() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.Goto_UserCenter();
    }

    public boolean Analysis_ChargrInfo(JSONObject account)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Analysis_ChargrInfo() mCharging_Base is NULL!!!");
            return false;
        }
        // The JSON object goes to the channel unchanged; false is returned when no channel exists.
        return mCharging_Base.Analysis_ChargrInfo(account);
    }

    public void logout()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->logout() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.logout();
    }

    public void onStart()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onStart() mCharging_Base is NULL!!!");
            return;
        }
        // The lifecycle calls from onStart to onRestart reach only the channel, never the
        // OpenInstall adapter.
        mCharging_Base.onStart();
    }

    public void onResume()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onResume() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.onResume();
    }

    public void onPause()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onPause() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.onPause();
    }

    public void onStop()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onStop() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.onStop();
    }

    public void onRestart()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onRestart() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.onRestart();
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode,
            Intent data)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
            return;
        }
        // The base default only logs these three values, so results are handled only where a
        // channel overrides it.
        mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
    }
    
    

    public void onSaveInstanceState(Bundle outState)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onSaveInstanceState() mCharging_Base is NULL!!!");
            return;
        }
        // Forwards the bundle to the channel; the base default leaves it untouched.
        mCharging_Base.onSaveInstanceState(outState);
    }

    public void onNewIntent(Intent intent)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onNewIntent() mCharging_Base is NULL!!!");
            return;
        }
        // With no channel, neither adapter receives the intent. Otherwise the OpenInstall adapter,
        // when loaded, sees it before the channel.
        if(mCharging_OpenInstall!=null){
            mCharging_OpenInstall.onNewIntent(intent);
        }
        mCharging_Base.onNewIntent(intent);
    }

    /**
     * 查询渠道支持的接口 GetEnableInterface
     */
    public String GetEnableInterface()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->GetEnableInterface() mCharging_Base is NULL!!!");
            // Returns an empty string with no channel, while most other query methods here return
            // null or false.
            return "";
        }
        return mCharging_Base.GetEnableInterface();
    }

    public void Action_Pause()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Action_Pause() mCharging_Base is NULL!!!");
            return;
        }
        // The channel's boolean result is dropped because this method returns nothing.
        mCharging_Base.Action_Pause();
    }

    public void ShowFloatFrame()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->ShowFloatFrame() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.ShowFloatFrame();
    }

    public void CloseFloatFrame()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->CloseFloatFrame() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.CloseFloatFrame();
    }

    public void SendRoleInfo(int roleType, String serverID, String roleName,
            String roleID)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->SendRoleInfo() mCharging_Base is NULL!!!");
            return;
        }
        // The base default only logs these four values; a channel overrides sendRoleInfo to act on
        // them.
        mCharging_Base.sendRoleInfo(roleType, serverID, roleName, roleID);
    }

    public void GoSnsShare(int thirdType, String shareTitle,
            String shareContent, String shareLocalImgPath, String shareNetUrl)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->GoSnsShare() mCharging_Base is NULL!!!");
            return;
        }
        // The five share values go to the channel unchanged. Splitting among several share targets
        // is left to the channel.
        mCharging_Base.GoSnsShare(thirdType, shareTitle, shareContent,
                shareLocalImgPath, shareNetUrl);
    }

    /**
     * 渠道加速体验推广 params 推广接口参数 特殊接口可由渠道自行标识
     */
    public String Channel_Spreads(String... arg)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Channel_Spreads() mCharging_Base is NULL!!!");
            return null;
        }
        // arg[0] is read only when an OpenInstall adapter exists, so in that case at least one
        // non-null argument is required. For "OpenInstall_sendShareInvite" the adapter is called
        // first and its result is discarded. The channel still receives the same arguments, and
        // only its result is returned.
        if(mCharging_OpenInstall!=null && arg[0].equals("OpenInstall_sendShareInvite")){
            mCharging_OpenInstall.Channel_Spreads(arg);
        }
        return mCharging_Base.Channel_Spreads(arg);
    }
    
    
    public String Channel_Spreads(HashMap<String, Object> key, Object... data){
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Channel_Spreads() mCharging_Base is NULL!!!");
            return null;
        }
        // This overload goes to the channel only; the OpenInstall adapter never sees it.
        return mCharging_Base.Channel_Spreads(key, data);
    }

    /**
     * 代充支付Pay（替换订单支付），交由渠道实现
     */
    public void Channel_ReplaceOrder()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Channel_ReplaceOrder() mCharging_Base is NULL!!!");
            return;
        }
        // The base default only logs, so this does nothing unless the channel overrides
        // Channel_ReplaceOrder.
        mCharging_Base.Channel_ReplaceOrder();
    }

    /**
     * 是否开启游戏的背景音乐,默认是开启
     */
    public boolean Channel_EnableMusic()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Channel_EnableMusic() mCharging_Base is NULL!!!");
            // True with no channel, matching the base default so music stays on.
            return true;
        }
        return mCharging_Base.Channel_EnableMusic();
    }

    /**
     * 调用渠道SDK接口校验绑定
     */
    public void Channel_CheckPayBindAccount(
            Brasaria_Base_Charging.Charging_CheckBinding_callback callback)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->Channel_CheckPayBindAccount() mCharging_Base is NULL!!!");
            // The callback still fires with BindMobile_NO (0) when no channel exists, so a caller
            // waiting on it gets an answer in this case too. The callback must be non-null.
            callback.callback(Brasaria_Base_Charging.BindMobile_NO);
            return;
        }
        mCharging_Base.Channel_CheckPayBindAccount(callback);
    }

    /**
     * 渠道支持打开用户协议页面 OpenUserPrivacy
     */
    public void OpenUserAgreement()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->OpenUserAgreement() mCharging_Base is NULL!!!");
            return;
        }
        mCharging_Base.OpenUserAgreement();
    }

    /**
     * 渠道支持按键事件
     */
    public boolean dispatchKeyEvent(KeyEvent ev)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->dispatchKeyEvent mCharging_Base is NULL!!!");
            return false;
        }
        // False with no channel, which reports the key event as not consumed.
        return mCharging_Base.dispatchKeyEvent(ev);
    }

    /**
     * 渠道支持触摸事件
     */
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->dispatchTouchEvent mCharging_Base is NULL!!!");
            return false;
        }
        // False with no channel, which reports the touch event as not consumed.
        return mCharging_Base.dispatchTouchEvent(ev);
    }

    public void onBackPressed()
    {
        if (mCharging_Base == null)
        {
            Logs.i("info",
                    "Brasaria_Channels_Manage--->onBackPressed mCharging_Base is NULL!!!");
            return;
        }
        // The base default is empty, so back presses reach a channel only if it overrides
        // onBackPressed.
        mCharging_Base.onBackPressed();
    }
}
