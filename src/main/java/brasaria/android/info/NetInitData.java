/*
 * Holds the settings returned by an initialization response: service URLs, heartbeat values,
 * feature switches and exit-tip state. praseToBaseInfo parses the JSON text and fills the fields
 * through the setters, and callers then read them through the getters. A field whose key is absent
 * from the response keeps its default or whatever an earlier call set. VisitVector is only set and
 * read from outside; parsing never fills it.
 */
package brasaria.android.info;

import java.util.Vector;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

public class NetInitData {
	
	/**
	 * Stays 0 unless a successful parse finds an initLoginAndRegistType block.
	 */
	private int initLoginAndRegistType = 0;
	private String User_url;
	private String Billing_Url;
	private String Statistics_url;
	private String Heartbeat_time;
	private String Heartbeat_url;
	private String GscFrontUrl;
	private String initShare_Url;
	private String EmailSwitch;
	private String MobileSwitch;
	private String Res;
	/**
	 * Keeps "0" unless the response carries an initLogOPen block.
	 */
	private String LogSwitch = "0";
	private Vector<Visit> VisitVector;
	/**
	 * Parsing only ever sets this to true, so it stays true across later calls on the same object
	 * unless setTipExitGame(false) is called.
	 */
	private boolean TipExitGame = false;
	private String TipExitGameText;
	/**
	 * -1 remains when the response has no initIosAdvertisment block.
	 */
	private int AdOpen = -1;
	
	/**
	 * Default true; parsing turns it off only when forceBindUIShowSwitch is exactly "0".
	 */
	private boolean forceBindSwitch = true; ///是否开启强制绑定，如果开启，游戏强制跳出绑定界面
	
	private boolean forceOtherBindSwitch = true;///第三方登陆之后跳转的绑定界面是否是强制绑定
	
	
	
	
	public String getBilling_Url() {
		return Billing_Url;
	}
	public void setBilling_Url(String billing_Url) {
		Billing_Url = billing_Url;
	}
	public String getStatistics_url() {
		return Statistics_url;
	}
	public void setStatistics_url(String statistics_url) {
		Statistics_url = statistics_url;
	}
	public String getUser_url() {
		return User_url;
	}
	public void setUser_url(String user_url) {
		User_url = user_url;
	}
	/**
	 * Kept as the raw string from initUser.initHeartbeat; nothing here converts it to a number.
	 */
	public String getHeartbeat_time() {
		return Heartbeat_time;
	}
	public void setHeartbeat_time(String heartbeat_time) {
		Heartbeat_time = heartbeat_time;
	}
	public String getHeartbeat_url() {
		return Heartbeat_url;
	}
	public void setHeartbeat_url(String heartbeat_url) {
		Heartbeat_url = heartbeat_url;
	}
	public String getMobileSwitch() {
		return MobileSwitch;
	}
	public void setMobileSwitch(String mobileswitch) {
		MobileSwitch = mobileswitch;
	}
	public String getEmailSwitch() {
		return EmailSwitch;
	}
	public void setEmailSwitch(String emailswitch) {
		EmailSwitch = emailswitch;
	}


	
	public Vector<Visit> getVisitVector() {
		return VisitVector;
	}
	public void setVisitVector(Vector<Visit> visitVector) {
		VisitVector = visitVector;
	}	
	
	public void setInitLoginAndRegistType(int type){
		this.initLoginAndRegistType = type;
	}
	
	public int getInitLoginAndRegistType(){
		return this.initLoginAndRegistType;
	}
	
    public void setRes(String res){
    	this.Res = res;
    }
    
    public String getRes(){
    	return Res;
    }
    
    public void setLogSwitch(String logswitch ){
    	this.LogSwitch = logswitch;
    }
    
    public String getLogSwitch(){
    	return this.LogSwitch;
    }

    
    public void setTipExitGame(boolean tipexitgame){
    	this.TipExitGame = tipexitgame;
    }
    
    public boolean getTipExitGame(){
    	return TipExitGame;
    }
    
    public void setTipExitGameText(String tipexitgametext){
    	this.TipExitGameText = tipexitgametext;
    }
    
    public String getTipExitGameText(){
    	return this.TipExitGameText;
    }
    
    public void setAdOpen(int adopen){
    	this.AdOpen = adopen;
    }
    
    public int getAdOpen(){
    	return this.AdOpen;
    }
	public boolean isForceOtherBindSwitch() {
		return forceOtherBindSwitch;
	}
	public void setForceOtherBindSwitch(boolean forceOtherBindSwitch) {
		this.forceOtherBindSwitch = forceOtherBindSwitch;
	}
	public boolean isForceBindSwitch() {
		return forceBindSwitch;
	}
	public void setForceBindSwitch(boolean forceBindSwitch) {
		this.forceBindSwitch = forceBindSwitch;
	}
	public String getGscFrontUrl() {
		return GscFrontUrl;
	}
	public void setGscFrontUrl(String gscFrontUrl) {
		this.GscFrontUrl = gscFrontUrl;
	}

	public String getInitShareUrl() {
		return initShare_Url;
	}
	public void setInitShareUrl(String initShareUrl) {
		this.initShare_Url = initShareUrl;
	}
	
	/**
	 * 解析初始化返回的数据
	 * @param response 初始化返回的 JSON 字符串
	 * @return 初始化成功（或需要提示退出游戏）时返回 true
	 */
	public boolean praseToBaseInfo(String response) {
		// Any exception lands in the catch and yields false, such as malformed JSON, a missing
		// required key or a non-numeric type. Fields set before the failing step keep their new
		// values.
		try {
			JSONObject jObject = new JSONObject(response);
			// 结果码
			String status = jObject.getString("status");
			// 错误码
			String reset = jObject.getString("reset");

			// Status "1" with reset "1200" flags the exit tip. For example
			// {"status":"1","reset":"1200","desc":"..."} sets TipExitGame, so the check below also
			// accepts it and parses the URLs.
			if("1".equals(status) && "1200".equals(reset)){
				setTipExitGame(true);
				setTipExitGameText(jObject.getString("desc"));
			}

			// Otherwise only status "0" with reset "1000" passes. Status "0" with reset "1001"
			// returns false and leaves every field untouched.
			if (("0".equals(status) && "1000".equals(reset)) || TipExitGame) {
				
				// 业务服
				setBilling_Url(jObject.getJSONObject("initBilling").getString("url"));
				// 统计服
				setStatistics_url(jObject.getJSONObject("initStatistics").getString("url"));
				// 账号服
				JSONObject Ucenter = jObject.getJSONObject("initUser");
				// All five initUser keys are required here. If one is missing, getString throws
				// and the whole parse returns false.
				setUser_url(Ucenter.getString("url"));
				setHeartbeat_time(Ucenter.getString("initHeartbeat"));
				setHeartbeat_url(Ucenter.getString("heartbeatUrl"));
				setEmailSwitch(Ucenter.getString("emailSwitch"));
				setMobileSwitch(Ucenter.getString("mobileSwitch"));
				
				// The blocks from here on are optional and only change their fields when the key
				// is present.
				if(jObject.has("initGscFront"))
				{
					setGscFrontUrl(jObject.getJSONObject("initGscFront").getString("url"));
				}
				
				if(jObject.has("initShare")){
					setInitShareUrl(jObject.getJSONObject("initShare").getString("url"));
				}
				
				if(jObject.has("initLoginAndRegistType")){
					// The type arrives as a string and is parsed to int. A non-numeric value
					// throws NumberFormatException, and the method returns false.
					setInitLoginAndRegistType(Integer.parseInt(jObject.getJSONObject("initLoginAndRegistType").getString("type")));
				}
				if(jObject.has("gameInfo")){
					// gameInfo is stored as its raw string; without it, Res gets the fixed
					// constant below.
					setRes(jObject.getString("gameInfo"));
				}else{
					setRes("C77F3080820ED95B136FCE2DFE7EF088CCD80ECC2730B0A4F84FFA720E36184914F76CBD64338BA38AC5BF60840888CE8E19CAF00F132D43");
				}
			    
				if(jObject.has("initLogOPen")){
					JSONObject initLogOPen = jObject.getJSONObject("initLogOPen");
					setLogSwitch(initLogOPen.getString("logOpen"));
				}
				
				if(jObject.has("initIosAdvertisment")){
					JSONObject initIosAdvertisment = jObject.getJSONObject("initIosAdvertisment");
					setAdOpen(initIosAdvertisment.getInt("adOpen"));
				}
				
				if(jObject.has("forceBindUIShowSwitch")){
					String forceBindSwitch = jObject.getString("forceBindUIShowSwitch");
					// Any value other than "0", including "false", turns the switch on.
					if(forceBindSwitch.equals("0"))
					{
						setForceBindSwitch(false);
					}else{
						setForceBindSwitch(true);
					}
				}
				if(jObject.has("forceOtherPlatformUserBindUIShowSwitch")){
					String forceOtherBindSwitch = jObject.getString("forceOtherPlatformUserBindUIShowSwitch");
					if(forceOtherBindSwitch.equals("0"))
					{
						setForceOtherBindSwitch(false);
					}else{
						setForceOtherBindSwitch(true);
					}
				}
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", "praseToBaseInfo is error, e == "+e);
			return false;
		}
	}
	
	
	/**
	 * A non-static inner class, so a Visit can only be created through an enclosing NetInitData
	 * instance. It just holds a url and a tag.
	 */
	public class Visit{
		public String url;
		public String tag;
	}
	
	
}
