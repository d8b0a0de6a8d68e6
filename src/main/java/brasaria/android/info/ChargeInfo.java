package brasaria.android.info;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * One order as the charge server answered it: order id ("ssid"), how it is paid ("chargeType":
 * "1" through the channel SDK, else on the web) and the data the payer needs ("channelData").
 */
public class ChargeInfo {

	private String OrderId;
	private String PropId;
	private String ChargeType;
	private JSONObject ChannelData;
	/**
	 * Name, count, description and coin fields are filled only by their setters; praseToChargeInfo
	 * leaves them null.
	 */
	private String PropName;
	private String PropCount;
	private String PropDes;
	private String VirtualCoinUnit;
	private String VirtualCoin;

	/** Returns null when the reply lacks the order id, the charge type or the channel data. */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, JSONObject json) {
		try {
			ChargeInfo info = new ChargeInfo();
			info.OrderId = json.getString("ssid");
			// getString turns a numeric 1 into "1", so the charge type compares as text either
			// way.
			info.ChargeType = json.getString("chargeType");
			// channelData must be a JSON object; any other value throws and the method returns
			// null.
			info.ChannelData = json.getJSONObject("channelData");
			info.PropId = propId;
			return info;
		} catch (Exception e) {
			Logs.e("info", "praseToChargeInfo is error, e == " + e);
			return null;
		}
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getPropId() {
		return PropId;
	}

	public String getChargeType() {
		return ChargeType;
	}

	public JSONObject getChannelData() {
		return ChannelData;
	}

	public void setPropName(String propName) {
		PropName = propName;
	}

	public void setPropCount(String propCount) {
		PropCount = propCount;
	}

	public void setPropDes(String propDes) {
		PropDes = propDes;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		VirtualCoinUnit = virtualCoinUnit;
	}

	public void setVirtualCoin(String virtualCoin) {
		VirtualCoin = virtualCoin;
	}
}
