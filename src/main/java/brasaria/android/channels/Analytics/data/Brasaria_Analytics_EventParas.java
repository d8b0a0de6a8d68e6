package brasaria.android.channels.Analytics.data;

import org.json.JSONObject;

/**
 * One parameter of an event: {"parasKey":name,"parasValue":fixed value,"parasType":"0"/"1" value
 * from the config, "2" value from the caller's map,"parasValueType":"Integer", "String", "Double",
 * "Float", "Long" or "Boolean"}.
 */
public class Brasaria_Analytics_EventParas {

	private String parasKey;
	private String parasValue;
	private String parasType;
	private String parasValueType;

	public Brasaria_Analytics_EventParas(JSONObject para) {
		// para must not be null. optString never returns null, so none of the getters do either.
		parasKey = para.optString("parasKey");
		parasValue = para.optString("parasValue");
		parasType = para.optString("parasType");
		parasValueType = para.optString("parasValueType");
	}

	public String getParasKey() {
		return parasKey;
	}

	public String getParasValue() {
		return parasValue;
	}

	public String getParasType() {
		return parasType;
	}

	public String getParasValueType() {
		return parasValueType;
	}
}
