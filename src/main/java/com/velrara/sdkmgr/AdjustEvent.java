/*
 * Static hooks that turn game milestones into fixed event names and pass each one to
 * Brasaria_Entry's analytics call for UnityPlayer.currentActivity. The activity is read again on
 * every call, and the class keeps no state apart from the log tag. Most hooks send no parameters
 * (null). PurchaseLog builds a price and currency map from a JSON payload. LevelUpLog, VipUpLog
 * and ChangeJobLog pick the event name by exact string match and send nothing when the value
 * matches no case.
 */
package com.velrara.sdkmgr;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;

/**
 * Forwards game milestones to Brasaria_SendAnalyticsInfoLog by fixed event names. Every call uses
 * UnityPlayer.currentActivity, so it needs a live Unity activity.
 */
public class AdjustEvent {

    /**
     * Used only by OpenApplication and PurchaseLog; LevelUpLog, VipUpLog and ChangeJobLog log
     * under their own literal tags instead.
     */
    private static final String TAG = "DNYMU2";

    public static void OpenApplication() {
        Log.d(TAG, "open yy log is");
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("open", null);


    }

    //注册账号
    public static void RegisterLog() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("registration", null);
    }

    //登录账号
    public static void LoginAccountLog() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("login", null);
    }

    //创建角色
    public static void CreateRoleLog() {
        // Role creation uses "custom16", which lies between the VIP events custom1–custom15 and
        // the master-level event custom17 in the shared custom numbering.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom16", null);
    }

    //充值
    public static void PurchaseLog(String json) {
        // Starting at 0 means a purchase event is still sent when the JSON is invalid or has no
        // "paymoney" key; the price then goes out as "0.00".
        double pay_money = 0;
        try {
            JSONObject root_json = new JSONObject(json);
            // "paymoney" is taken as hundredths and divided by 100, so 1999 becomes 19.99 and 500
            // becomes 5.0.
            pay_money = root_json.getDouble("paymoney") / 100;
        }catch (JSONException e){
            Log.d(TAG, "PurchaseLog error infos:" + Log.getStackTraceString(e));
        }


        HashMap<String, Object> param = new HashMap();
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale, and "%.2f"
        // always gives two decimals, so 5.0 is sent as "5.00".
        param.put("price", String.format(Locale.ENGLISH, "%.2f", pay_money)); //充值的金额.
        // The currency is fixed at "USD" and is never read from the JSON.
        param.put("currency", "USD");//币种

        try {
            // Any exception from the SDK call is caught and logged here, so PurchaseLog never
            // throws back to its caller.
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("purchase", param);
        } catch (Exception e) {
            Log.d(TAG, "PurchaseLog error checking result:" + Log.getStackTraceString(e));
        }
        // This end marker is logged whether or not the send succeeded.
        Log.d(TAG, "SDK_PAY Event log Value==========end");

    }

    //角色等级更新
    public static void UpdateGameLog() {
        // Only the fact of an update is sent; no role level is attached.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("update", null);
    }

    /*
    level5 - 达到5等级
    level19 - 达到任务完成(主线任务)
    level26 - 达到力量保护
    level50 - 多达到50等级
    level280 - 大厅内，完成80%更新
    level300 - 大厅内，完成拍屏（100%更新）
    */
    public static void LevelUpLog(String level) {
        // level must not be null, because equals is called on it. Matching is exact string
        // equality, so "05" or " 5" send nothing. In every matched case the event name is "level"
        // followed by the input, for example "26" gives "level26".
        Log.d("LevelUpLog====", level);
        // 等级到 5 级时
        if (level.equals("5")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("level5", null);

        }
        //任务完成，完成第一个主线任务（打捕杀）
        else if (level.equals("19")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("level19", null);
        }
        //到达力量保护
        else if (level.equals("26")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("level26", null);
        }
        //到 50 级
        else if (level.equals("50")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("level50", null);
        }
        //大厅内，完成80%更新
        else if (level.equals("280")) {
            // "280" and "300" are not reached as levels by the branches above; they are separate
            // progress markers that share the "level" prefix.
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("level280", null);
        }
        //大厅内，完成拍屏（100%更新）
        else if (level.equals("300")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("level300", null);
        }
    }

    /*
    custom1 - 达到VIP1
    custom2 - 达到VIP2
    custom3 - 达到VIP3
    custom4 - 达到VIP4
    custom5 - 达到VIP5
    custom6 - 达到VIP6
    custom7 - 达到VIP7
    custom8 - 达到VIP8
    custom9 - 达到VIP9
    custom10 - 达到VIP10
    custom11 - 达到VIP11
    custom12 - 达到VIP12
    custom13 - 达到VIP13
    custom14 - 达到VIP14
    custom15 - 达到VIP15
    */

    public static void VipUpLog(String vipLevel) {
        // "1" to "15" map to custom1 to custom15 with the same number, so "7" gives "custom7".
        // "0", "16" or any other string sends nothing, and a null vipLevel throws on equals.
        Log.d("VipUpLog====", vipLevel);
        if (vipLevel.equals("1")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom1", null);
        } else if (vipLevel.equals("2")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom2", null);
        } else if (vipLevel.equals("3")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom3", null);
        } else if (vipLevel.equals("4")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom4", null);
        } else if (vipLevel.equals("5")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom5", null);
        } else if (vipLevel.equals("6")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom6", null);
        } else if (vipLevel.equals("7")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom7", null);
        } else if (vipLevel.equals("8")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom8", null);
        } else if (vipLevel.equals("9")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom9", null);
        } else if (vipLevel.equals("10")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom10", null);
        } else if (vipLevel.equals("11")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom11", null);
        } else if (vipLevel.equals("12")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom12", null);
        } else if (vipLevel.equals("13")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom13", null);
        } else if (vipLevel.equals("14")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom14", null);
        } else if (vipLevel.equals("15")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom15", null);
        }
    }


    //输入邀请码
    public static void SendInviteCodeEvent() {

        // custom36 and custom37 (BindAccountEvent) come after custom35, the highest number used by
        // the update hooks at the end of the class.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom36", null);
    }

    //绑定账号
    public static void BindAccountEvent() {

        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom37", null);
    }

    // 大师等级更新事件
    public static void MasterLevelLog() {
        // Master level, wing, spirit and horse events take the consecutive numbers custom17 to
        // custom20.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom17", null);
    }

    // 获得羽翼
    public static void WingOpenLog() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom18", null);
    }

    //  获得斗灵
    public static void SpiritOpenLog() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom19", null);
    }

    //  获得坐骑
    public static void HorseOpenLog() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom20", null);
    }

    /*
    ● SDK登录成功后，操作角色转职
    ● 服务器返回转职成功后
    服务器传给SDK的值：
    1：自由骑士女；2：自由骑士男；3：空手道女；4：空手道男；5：剑客女；6：剑客男；7：法扫女；8：法扫男
    */
    public static void ChangeJobLog(String jobId) {

        // jobId "1" to "8" maps to custom(20 + jobId), so "3" gives "custom23". Any other id sends
        // nothing, and a null jobId throws on equals.
        Log.d("ChangeJob====", jobId);
        // 自由骑士女；
        if (jobId.equals("1")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom21", null);
        }
        // 自由骑士男；
        else if (jobId.equals("2")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom22", null);
        }
        // 空手道女；
        else if (jobId.equals("3")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom23", null);
        }
        // 空手道男；
        else if (jobId.equals("4")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom24", null);
        }
        // 剑客女
        else if (jobId.equals("5")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom25", null);
        }
        // 剑客男
        else if (jobId.equals("6")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom26", null);
        }
        // 法扫女;
        else if (jobId.equals("7")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom27", null);
        }
        // 法扫男；
        else if (jobId.equals("8")) {
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom28", null);
        }
    }

    ///连接CDN
    public static void ConnectCDN() {

        // The CDN, loading, map and update hooks from here to the end use custom29 to custom35,
        // one event each, with no parameters.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom29", null);
    }

    ///开始大厅秒开更新
    public static void StartSecondaryLoading() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom30", null);
    }

    ///结束大厅秒开更新
    public static void FinishSecondaryLoading() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom31", null);
    }

    ///弹出加载
    public static void PopLoading() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom32", null);
    }

    ///进入三圣
    public static void EnterThirdMap() {
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom33", null);
    }

    ///后台更新80%进度
    public static void Update80() {
        // Update80 sends custom34 for the 80% background update. It is a separate event from
        // LevelUpLog's "level280" and is not triggered by it.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom34", null);
    }

    ///后台更新完成
    public static void Update80Complete() {
        // Completion sends custom35 as its own event. Nothing here makes sure Update80 was called
        // first; the order is left to the callers.
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("custom35", null);
    }

}
