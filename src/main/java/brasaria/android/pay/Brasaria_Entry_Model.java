package brasaria.android.pay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's shared state: the game's activity, the user, the game, the current order, the init
 * data from the server and the local init data from assets/brasaria.cfg.
 */
public class Brasaria_Entry_Model {

	public static Activity mActivity;

	private static Brasaria_Entry_Model mModel;

	public Brasaria_UserInfo userInfo;
	public GameInfo mGameInfo;
	public NetInitData netInitData;
	public ChargeInfo mChargeInfo;
	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat;
	/**
	 * The field is final, so parseLocalData fills the same object in place and every holder of it
	 * sees the new values.
	 */
	public final LocalInitData localInitData = new LocalInitData();

	/** The values of brasaria.cfg that the requests carry. */
	public static class LocalInitData {
		public String serviceId;
		public String channelId;
		public String deviceGroupId;
		public String localeId;
		public String statisticsUrl;
		public String gscUrl;
		/** The init addresses, tried in order; null when the cfg names none. */
		public String[] initUrl;
	}

	/**
	 * Synchronized because request threads call this as well as the UI thread.
	 */
	public static synchronized Brasaria_Entry_Model getInstance() {
		if (mModel == null) {
			mModel = new Brasaria_Entry_Model();
		}
		return mModel;
	}

	public void parseLocalData() {
		// Values are stored as get_cfg_value returns them; a null one later drops its key from
		// getRequestParams' JSON.
		localInitData.serviceId = Brasaria_Statics.get_cfg_value("serviceId");
		localInitData.channelId = Brasaria_Statics.get_cfg_value("channelId");
		localInitData.deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
		localInitData.localeId = Brasaria_Statics.get_cfg_value("localeId");
		localInitData.statisticsUrl = Brasaria_Statics.get_cfg_value("initStatisticsUrl");
		localInitData.gscUrl = Brasaria_Statics.get_cfg_value("initGscUrl");
		ArrayList<String> urls = new ArrayList<String>();
		// The order is fixed: user, billing, statistics. Blank entries are skipped and the rest
		// trimmed, so only initBillingUrl set gives a one-element array.
		for (String key : new String[] { "initUserUrl", "initBillingUrl", "initStatisticsUrl" }) {
			String url = Brasaria_Statics.get_cfg_value(key);
			if (!Brasaria_Statics.IsNull(url)) {
				urls.add(url.trim());
			}
		}
		localInitData.initUrl = urls.isEmpty() ? null : urls.toArray(new String[0]);
	}

	public boolean parseNetInitData(String response) {
		// netInitData is not created here, so it must be set before this is called.
		return netInitData.praseToBaseInfo(response);
	}

	/**
	 * The encrypted form body of a request of the given type (0 is the network init): the local
	 * init data and the game version, plus any extra fields.
	 */
	public String getRequestParams(int type, HashMap<String, String> extra) {
		try {
			JSONObject json = new JSONObject();
			// The type goes as a string: REQUEST_CHARGE gives "1".
			json.put("requestType", String.valueOf(type));
			json.put("serviceId", localInitData.serviceId);
			json.put("channelId", localInitData.channelId);
			json.put("localeId", localInitData.localeId);
			json.put("deviceGroupId", localInitData.deviceGroupId);
			json.put("deviceMac", Brasaria_Statics.mMapPhoneInfo == null ? ""
					: Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)));
			json.put("gameVersion", mGameInfo == null ? "" : Brasaria_Statics.getNotNull(mGameInfo.getGameVersion()));
			if (extra != null) {
				// Extra entries go in last, so an extra key with a base name overrides the base
				// value. A null value removes that key.
				for (Map.Entry<String, String> e : extra.entrySet()) {
					json.put(e.getKey(), e.getValue());
				}
			}
			return "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey)
					+ "&dk=" + Brasaria_Statics.SecretDK;
		} catch (Exception e) {
			Logs.e("info", "getRequestParams is error, e == " + e);
			// Returns null on failure instead of throwing.
			return null;
		}
	}
}
