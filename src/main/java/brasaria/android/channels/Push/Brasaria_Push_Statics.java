/*
 * Holds shared push constants and builds push statistics records. SendPushLog reads the four
 * static ids once from the brasaria.cfg asset through parseLocalData and copies them into
 * Brasaria_Entry_Model's localInitData. It then merges them with the current user, role and server
 * url from that model and with the caller's message fields. The resulting map goes to
 * Brasaria_Statistics_Entry.saveGameLog. getHeaderValue turns blank values into "0", so absent
 * fields are sent as "0" rather than empty.
 */
package brasaria.android.channels.Push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Statics {
    /**
     * Only 70001 selects the "msg-push" tag in SendPushLog; every other type, including 70002, is
     * logged as "msg-click".
     */
    public static final int PushLogType_push = 70001;           //通知推送统计
    public static final int PushLogType_click = 70002;          //点击消息统计

    /**
     * Filled lazily by SendPushLog from brasaria.cfg on first use and then reused for the life of
     * the process.
     */
    private static String ServiceId;                  //游戏ID
    private static String ChannelId;                  //渠道ID
    private static String DeviceGroupId;              //渠道平台ID
    private static String LocaleId;                   //地区ID

    /**
     * Source tags; the Firebase messaging service adds the Google one as pushChannelID to each
     * data payload it displays.
     */
    public final static String PushChannelID_360 = "210210000314000051014300";
    public final static String PushChannelID_Xg = "210333000314000051014300";
    public final static String PushChannelID_Google = "210339000214000051014300";
    public final static String PushChannelID_Brasaria = "210143010014000051014300";

    //Push通知栏信息
    public static final String NotificationChannel_Id = "brasaria_push_id";
    public static final String NotificationChannel_Name = "pushMessage";

    public static String parseLocalData(Context con, String key) {
        Properties prop = new Properties();
        String value = null;
        // The asset is reopened and reparsed on every call, so SendPushLog's first run reads it
        // five times; try-with-resources closes the stream even when loading fails.
        try (InputStream in = new BufferedInputStream(con.getAssets()
                    .open("brasaria.cfg"))) {
            prop.load(in); // /加载属性列表
            value = getPropertyString(prop, key);
        } catch (Exception e) {
            e.printStackTrace();
            Logs.e("info", "parseLocalData, e == " + e);
        }

        // If getPropertyString threw, value stays null and the caller still receives "0".
        return getHeaderValue(value);
    }

    /**
     * 时间戳（秒）
     *
     * @return
     */
    public static long getCurrentTime() {
        // Integer division truncates, so 1700 ms becomes 1 second.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 日志统计
     *
     * @param type     类型 70001->消息推送数据统计 其他->消息点击数据统计
     * @param msgID    消息ID
     * @param status   推送状态
     * @param ordertype 消息类型
     * @avoid_disturbing 是否免打扰
     */
    public static void SendPushLog(Context con, int type, String pushChannelID, String msgID, String status,
                                   String ordertype, String orderInfo, String avoid_disturbing) {
        HashMap<String, Object> logVal = new HashMap<String, Object>();
        try {
            // Reads the config only while IsNull flags ServiceId, so later calls reuse the cached
            // ids and do not touch the asset.
            if (Brasaria_Statics.IsNull(ServiceId)) {
                ServiceId = parseLocalData(con, "serviceId");
                ChannelId = parseLocalData(con, "channelId");
                DeviceGroupId = parseLocalData(con, "deviceGroupId");
                LocaleId = parseLocalData(con, "localeId");
                String mStatisticsUrl = parseLocalData(con, "initStatisticsUrl");

                // Mirrors the config values into the shared model so code reading localInitData
                // sees the same ids, including the statistics url, which is not cached in this
                // class.
                Brasaria_Entry_Model.getInstance().localInitData.serviceId = ServiceId;
                Brasaria_Entry_Model.getInstance().localInitData.channelId = ChannelId;
                Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId = DeviceGroupId;
                Brasaria_Entry_Model.getInstance().localInitData.localeId = LocaleId;
                Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl = mStatisticsUrl;
            }
            logVal.put("platformId", DeviceGroupId);
            if (Brasaria_Entry_Model.getInstance().userInfo != null) {
                logVal.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
                logVal.put("accountName", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
            } else {
                logVal.put("uid", "0");
                logVal.put("accountName", "0");
            }

            if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
                // Role fields go through getHeaderValue, turning null or empty into "0"; uid and
                // accountName are stored as returned.
                logVal.put("roleId", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
                logVal.put("roleName", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName()));
            } else {
                logVal.put("roleId", "0");
                logVal.put("roleName", "0");
            }

            if (Brasaria_Entry_Model.getInstance().netInitData != null) {
                logVal.put("ucenterUrl", Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
            } else {
                logVal.put("ucenterUrl", "0");
            }
            logVal.put("time", Brasaria_Statics.getTimeDate());
            logVal.put("messageid", msgID);
            logVal.put("status", status);
            logVal.put("orderType", ordertype);
            logVal.put("orderInfo", orderInfo);
            logVal.put("avoid_disturbing", avoid_disturbing);

            logVal.put("msgServiceId", ServiceId);
            logVal.put("msgChannelId", ChannelId);
            logVal.put("msgDeviceGrpId", DeviceGroupId);
            logVal.put("msgLocaleId", LocaleId);
            logVal.put("pushChannelID", pushChannelID);
        } catch (Exception e) {
            // A failure here leaves logVal partly filled, and the record is still saved below with
            // whatever keys were already added.
            e.printStackTrace();
            Log.e("info", "SendPushLog e=" + e);
        }
        // Runs outside the try, so an exception from saveGameLog itself reaches the caller; the
        // type is sent as its decimal string, e.g. 70001 becomes "70001".
        Brasaria_Statistics_Entry.getInstance()
                .saveGameLog(String.valueOf(type), type == PushLogType_push ? "msg-push" : "msg-click", logVal, con);
    }

    public static String getHeaderValue(String value) {
        // TextUtils.isEmpty covers both null and "", so both become "0".
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    private static String getPropertyString(Properties prop, String key) {
        // Properties.load reads the stream as ISO-8859-1; re-encoding those chars to bytes and
        // decoding as UTF-8 restores UTF-8 text from the file. A missing key gives null, getBytes
        // then throws, the exception is printed and null is returned.
        String utf8 = prop.getProperty(key);
        try {
            utf8 = new String(utf8.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utf8;
    }

}
