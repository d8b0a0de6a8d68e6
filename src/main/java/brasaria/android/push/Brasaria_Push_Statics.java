/*
 * Builds the device-info map and the HTTP request headers used when the push path uploads
 * statistics. initMapPhoneInfo must run before getHeader, because the fallback headers read every
 * device value from Brasaria_Statics.mMapPhoneInfo. getHeader uses Brasaria_Statics.getHeader()
 * when the game activity, user and game info are all present. Otherwise it builds its own map from
 * the Context and the local init data.
 */
package brasaria.android.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * Helpers for the push-path statistics upload, which may run from a push service or receiver with
 * no Activity, no Brasaria_Init and no login.
 */
public class Brasaria_Push_Statics {

	/**
	 * Fills Brasaria_Statics.mMapPhoneInfo with the keys Brasaria_Entry.Brasaria_Init fills, read
	 * through the given Context.
	 */
	public static void initMapPhoneInfo(Context context) {
		DK_GetPhoneInfo phoneInfo = DK_GetPhoneInfo.getInstance(context);
		// Filled in full before it is assigned, so any earlier map is replaced rather than added
		// to.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Brasaria_Statics.mPhoneInfo_AndroidVersion, phoneInfo.getAndroidVersion());
		map.put(Brasaria_Statics.mPhoneInfo_DeviceType, phoneInfo.getDeviceType());
		map.put(Brasaria_Statics.mPhoneInfo_FirmwareOS, phoneInfo.getFirmwareOS());
		map.put(Brasaria_Statics.mPhoneInfo_IMEI, phoneInfo.getPhoneIMEI());
		map.put(Brasaria_Statics.mPhoneInfo_IMSI, phoneInfo.getPhoneIMSI());
		map.put(Brasaria_Statics.mPhoneInfo_MAC, phoneInfo.getPhoneMAC());
		map.put(Brasaria_Statics.mPhoneInfo_PhoneBrand, phoneInfo.getPhoneBrand());
		map.put(Brasaria_Statics.mPhoneInfo_PhoneModel, phoneInfo.getPhoneModel());
		map.put(Brasaria_Statics.mPhoneInfo_SimType, phoneInfo.getSimType());
		// The UA key gets the phone model, the same value as PhoneModel.
		map.put(Brasaria_Statics.mPhoneInfo_UA, phoneInfo.getPhoneModel());
		map.put(Brasaria_Statics.mPhoneInfo_PhoneNumber, phoneInfo.getPhoneNumber());
		map.put(Brasaria_Statics.mPhoneInfo_UdId, phoneInfo.getDeviceUdid());
		map.put(Brasaria_Statics.mPhoneInfo_ScreenSize, phoneInfo.getScreenSize());
		map.put(Brasaria_Statics.mPhoneInfo_AndroidID, phoneInfo.getAndroidId());
		Brasaria_Statics.mMapPhoneInfo = map;
	}

	/**
	 * The request headers of Brasaria_Statics.getHeader(). That one needs the game Activity, the
	 * user and the game info; without them the same headers are built from the Context, with "0"
	 * for the user and role values. Expects mMapPhoneInfo to be set (initMapPhoneInfo).
	 */
	public static HashMap<String, String> getHeader(Context context) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// The shared builder needs all three; if any one is missing, the Context-only headers
		// below are used.
		if (Brasaria_Entry_Model.mActivity != null && model.userInfo != null && model.mGameInfo != null) {
			return Brasaria_Statics.getHeader();
		}
		// Read below with no null check, which is why initMapPhoneInfo must run first.
		HashMap<String, String> phone = Brasaria_Statics.mMapPhoneInfo;
		// Null when no network is active, which networkSubType turns into 0.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		HashMap<String, String> map = new HashMap<String, String>();
		// Eight fields joined by '|', the first always "0". The phone number is Base64-encoded
		// before it goes through getHeaderValue.
		map.put("oUa", "0|" + Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_PhoneModel)) + "|" + Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_FirmwareOS)) + "|" + Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_ScreenSize)) + "|" + Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_UdId)) + "|" + Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_SimType)) + "|" + Brasaria_Statics.getHeaderValue(Brasaria_Statics.base64encode(phone.get(Brasaria_Statics.mPhoneInfo_PhoneNumber))) + "|" + Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_PhoneBrand)));
		// The SDK version, followed by two parts set to "0".
		map.put("version", Brasaria_Statics.getHeaderValue(Brasaria_Statics.SDKVER) + "|0|0");
		map.put("oService", Brasaria_Statics.getHeaderValue(model.localInitData.serviceId));
		map.put("oChannel", Brasaria_Statics.getHeaderValue(model.localInitData.channelId));
		map.put("device", Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_MAC)) + "|0|0");
		// With no login here, user, token, role, server and action are all sent as "0".
		map.put("oUser", "0");
		map.put("oToken", "0");
		map.put("oRole", "0");
		map.put("oServer", "0");
		map.put("actionId", "0");
		map.put("gameType", Brasaria_Statics.getHeaderValue(GameInfo.GameType));
		map.put("deviceGroupId", Brasaria_Statics.getHeaderValue(model.localInitData.deviceGroupId));
		map.put("localeId", Brasaria_Statics.getHeaderValue(model.localInitData.localeId));
		map.put("deviceIM", Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_IMEI)));
		map.put("advertising_id", Brasaria_Statics.getNotNull(phone.get(Brasaria_Statics.mPhoneInfo_UserAdvID)));
		map.put("advertisingId", Brasaria_Statics.getNotNull(phone.get(Brasaria_Statics.mPhoneInfo_UserAdvID)));
		map.put("deviceUniqueID", Brasaria_Statics.getHeaderValue(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(context)));
		map.put("workNetType", Brasaria_Statics.getHeaderValue(DK_GetPhoneInfo.getInstance(context).getDeviceType()));
		// getType() gives a ConnectivityManager type constant, such as TYPE_WIFI or TYPE_MOBILE.
		map.put("networkSubType", String.valueOf(info == null ? 0 : info.getType()));
		map.put("userPhone", "0");
		map.put("userEmail", "0");
		map.put("deviceIDFV", "0");
		map.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());
		map.put("deviceAndroidId", Brasaria_Statics.getHeaderValue(phone.get(Brasaria_Statics.mPhoneInfo_AndroidID)));
		// Language and locale are read through the Context, so no Activity is needed for them.
		map.put("olanguage", Brasaria_Statics.getHeaderValue(Brasaria_LocaleUtils.getUserLocaleString(context)));
		map.put("olocalcode", Brasaria_Statics.getHeaderValue(Brasaria_LocaleUtils.getCurrentLocale(context).toString()));
		return map;
	}
}
