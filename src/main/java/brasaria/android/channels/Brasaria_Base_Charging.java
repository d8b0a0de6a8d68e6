/*
 * Defines the contract that each channel adapter fills in. Login, pay, account, float-frame and
 * activity lifecycle hooks are abstract, while the remaining hooks have defaults that do nothing,
 * only log their arguments, or return a neutral value. The manager in this package creates one
 * subclass by reflection and forwards the game's calls to it. Any method a channel does not
 * override therefore answers with the default written here. The BindMobile constants are the codes
 * sent back through Charging_CheckBinding_callback.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.tools.android.logs.Logs;

/**
 * 渠道基类抽象类
 * 需要渠道修改的接口均封装在此类中
 *
 *  根据支付配置调用配置单中的链接对应的方法
 */
public abstract class Brasaria_Base_Charging
{
    /**
     * Tag kept for subclasses; the default methods in this class log under "info" instead.
     */
    protected static final String Log_Tag = "Base_Charging";
    /**
     * Binding result codes passed to Charging_CheckBinding_callback.callback. The values 0 to 3
     * follow the order in that method's doc: not bound, skipped, failed, bound.
     */
    public static final int BindMobile_NO = 0;
    public static final int BindMobile_skip = 1;
    public static final int BindMobile_Fail = 2;
    public static final int BindMobile_Success = 3;

    /**
     * 初始化接口 init
     */
    public abstract void Init();

    /**
     * 显示悬浮界面接口 showFloatFrame
     */
    public abstract void ShowFloatFrame();

    /**
     * 关闭悬浮界面接口 closeFloatFrame
     */
    public abstract void CloseFloatFrame();

    /**
     * 查询渠道支持的接口 GetEnableInterface
     */
    public abstract String GetEnableInterface();

    /**
     * 渠道支付 Pay 注意: 该方法用于渠道原订单支付
     * （替换订单支付使用 Channel_ReplaceOrder）
     */
    public abstract boolean Pay();

    /**
     * 登陆调用 Login
     */
    public abstract boolean Login();

    /**
     * 切换账号 switchAccount
     */
    public abstract void SwitchAccount();

    /**
     * 用户注销 logout
     */
    public abstract void logout();

    /**
     * 销毁接口 Destroyed
     */
    public abstract void Destroyed();

    /**
     * Configuration Config
     */
    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * 游戏退出接口，方便在退出的时候释放渠道 exit
     */
    public boolean Exit()
    {
        // Returns false unless a channel overrides it; the manager hands this value straight back
        // to its own caller.
        return false;
    }

    /**
     * 进入用户中心 goto_UserCenter
     */
    public abstract void Goto_UserCenter();

    /**
     * 解析用户充值信息返回的充值类型
     */
    public abstract boolean Analysis_ChargrInfo(JSONObject account);

    /**
     * activity 状态
     */
    public abstract void onStart();

    /**
     * Lifecycle hooks every channel must implement; the manager calls them only after a channel
     * object has been created.
     */
    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public boolean Action_Pause()
    {
        // False by default; the manager calls this but returns nothing to its caller.
        return false;
    }

    /**
     * Activity OnNewIntent接口
     */
    public void onNewIntent(Intent intent)
    {
        // Default only logs. The manager passes the same intent to the OpenInstall adapter first,
        // when one was loaded.
        Logs.i("info", "onNewIntent()");
    }

    /**
     * 渠道SNS分享接口 方法中如果渠道做了拆分多个的需要在内部自己完成分配
     */
    public void GoSnsShare(int thirdType, String shareTitle,
            String shareContent, String shareLocalImgPath, String shareNetUrl)
    {
        Logs.i("info", "GoSnsShare, thirdType == " + thirdType
                + ", shareTitle == " + shareTitle + ", shareContent == "
                + shareContent + ", shareLocalImgPath == " + shareLocalImgPath
                + ", shareNetUrl == " + shareNetUrl);
    }

    /**
     * 渠道发送角色信息接口 extendData
     */
    public void sendRoleInfo(int roleType, String serverID, String roleName,
            String roleID)
    {
        Logs.i("info", "sendRoleInfo, type == " + roleType + ", serverid == "
                + serverID + ", rolename == " + roleName + ", roleid == "
                + roleID);
    }

    /**
     * Activity 通讯
     */
    public void onActivityResultBrasariaPay(int requestCode, int resultCode,
            Intent data)
    {
        Logs.i("info", "Base_Charging onActivityResultBrasariaPay requestCode ="
                + requestCode + ",resultCode = " + resultCode + ",data = "
                + data);
    }

    /**
     * 渠道加速体验推广 params 推广接口参数 特殊接口可由渠道自行标识
     */
    public String Channel_Spreads(String... params)
    {
        Logs.i("info", "Base_Charging Channel_Spreads data =" + params);
        // Null by default, which the manager returns unchanged to the game.
        return null;
    }

    /**
     * 渠道加速体验推广 params 推广接口参数 特殊接口可由渠道自行标识
     */
    public String Channel_Spreads(HashMap<String, Object> key, Object... data)
    {
        Logs.i("info", "Base_Charging Channel_Spreads data =" + data);
        return null;
    }

    /**
     * 代充支付Pay（替换订单支付），未使用的渠道可不重写该方法
     */
    public void Channel_ReplaceOrder()
    {
        // Default only logs, so a channel without replacement-order payment needs no override.
        Logs.i("info", "Base_Charging do Channel_ReplaceOrder ");
    }

    /**
     * 是否开启游戏的背景音乐,默认是开启
     */
    public boolean Channel_EnableMusic()
    {
        // True keeps the game's background music on; a channel overrides this to turn it off.
        return true;
    }

    /**
     * 调用渠道SDK接口校验绑定
     */
    public void Channel_CheckPayBindAccount(
            Charging_CheckBinding_callback callback)
    {
        // Answers at once on the calling thread with BindMobile_NO (0), the same code the manager
        // sends when no channel exists. The callback must be non-null.
        callback.callback(BindMobile_NO);
    }

    /**
     * 渠道支持打开用户协议页面 OpenUserPrivacy
     */
    public void OpenUserAgreement()
    {
    }
    
    /**
     * Empty hooks, so a channel overrides only the ones its SDK needs.
     */
    public void attachBaseContext(Context context)
    {
    }
    
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults)
    {
    }

    /**
     * 渠道支持按键事件
     */
    public boolean dispatchKeyEvent(KeyEvent ev)
    {
        // False tells the caller that the channel did not consume the key event.
        return false;
    }

    /**
     * 渠道支持触摸事件
     */
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // False tells the caller that the channel did not consume the touch event.
        return false;
    }

    public void onSaveInstanceState(Bundle outState)
    {
    }

    public void onBackPressed()
    {
    }
    
    public boolean ChannelsDispatcher(Activity activity, HashMap<String, Object> key, Brasaria_DispatcherCallBack listener)
    {
        // False marks the dispatched request as unsupported; the listener is not called in this
        // default.
        return false;
    }

    /**
     * Callback through which Channel_CheckPayBindAccount reports a result, one of the BindMobile
     * constants.
     */
    public interface Charging_CheckBinding_callback
    {
        /**
         * 支付绑定校验回调方法
         * 
         * @param iIsCheck 0.未绑定;1.绑定跳过,2.绑定失败,3.绑定成功
         */
        public void callback(int iIsCheck);
    }
}
