/*
 * Gathers device and network facts through one cached instance: build fields, telephony and
 * connectivity state, the Wi-Fi MAC, ANDROID_ID, screen size, and kernel files under /proc and
 * /sys. getInstance builds the instance from the first context passed and ignores any later
 * context. The IMEI, phone number and IMSI getters always return empty strings. Most reads catch
 * exceptions and return an empty or default value. The static helpers read files directly and need
 * no instance.
 */
package brasaria.tools.android.phoneinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import brasaria.tools.android.logs.Logs;

@SuppressLint("DefaultLocale")
public class DK_GetPhoneInfo {
	
	private static DK_GetPhoneInfo mDK_GetPhoneInfo;
	
	private Context mActivity;
	private TelephonyManager mTelephonyManager;
	private ConnectivityManager mConnectivityManager;
	
	public DK_GetPhoneInfo(Context act) {
		mActivity = act;
		mTelephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * The first context given is kept for the life of the process; later calls return that same
	 * instance.
	 */
	public static DK_GetPhoneInfo getInstance(Context context){
		if(mDK_GetPhoneInfo == null){
			mDK_GetPhoneInfo = new DK_GetPhoneInfo(context);
		}
		return mDK_GetPhoneInfo;
	}
	
	
	/*
	 * IMEI 不再读取，始终返回空字符串
	 */
	public String getPhoneIMEI(){
		String phoneimei = "";
		// Both branches return the empty string, so the result never depends on the permission;
		// the check still runs and logs the SDK level.
		if(checkREAD_PHONEPermission()){
			return phoneimei;
		}
		return phoneimei;
	}	
	@SuppressLint("NewApi")
	public String getSERIAL(){
		String sERIAL ="";
		try {
			// On an exception it logs and returns the empty string.
			sERIAL =Build.SERIAL;
		} catch (Exception e) {
			Log.e("msg", "getSERIAL is error, e == "+e);
		}
		return sERIAL;
	}
	
	private boolean checkREAD_PHONEPermission(){
		String tmpAndroid = getAndroidVersion();
		// getAndroidVersion formats SDK_INT as a decimal string, so this parse does not fail.
		int sdkVersion = Integer.parseInt(tmpAndroid);
		Logs.i("msg", "checkREAD_PHONEPermission, sdkVersion == "+sdkVersion);
		
		boolean isPhoneStatePermission = true;
		// Below SDK 23 the permission counts as granted; from 23 on it is checked against this
		// process and its caller.
		if(sdkVersion<23){
			isPhoneStatePermission =true;
		}else{
			int hasPermission = mActivity.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
			if(hasPermission!=PackageManager.PERMISSION_GRANTED){
				isPhoneStatePermission =false;
			}
		}
		return isPhoneStatePermission;
	}

	
	
	/*
	 * 获取手机的mac，如果获取为空，获取本机mac地址
	 */
	public String getPhoneMAC() {
		try {
			String phonemac = "";
			WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			phonemac = info.getMacAddress();
			Logs.i("msg", "info.getMacAddress(), mac == "+ phonemac);
			// Only a 17-character value such as "aa:bb:cc:dd:ee:ff" that differs from both listed
			// literals is accepted; anything else falls through to the sysfs read.
			if ((phonemac != null) && (phonemac.length() == 17)
					&& !"00:00:00:00:00:00".equals(phonemac)
					&& !"02:00:00:00:00:00".equals(phonemac)) {
				return phonemac;
			}
			
			phonemac= getMacAddress();
			Logs.i("msg", "this.getMacAddress(), mac == "+ phonemac);
			if ((phonemac != null) && (phonemac.length() == 17)
					&& !"00:00:00:00:00:00".equals(phonemac)
					&& !"02:00:00:00:00:00".equals(phonemac)) {
				return phonemac;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when both sources are rejected or an exception is thrown, including one from the
		// eth0 fallback.
		return "";
	}
	
	public String getPhoneNumber() {
		return "";
	}
	
	public String getPhoneIMSI(){
		return "";
	}
	
	public String getPhoneUA(){
		String UA ="";
		try {
			// A WebView is created only to read its default user agent; any failure yields the
			// empty string.
			WebView webview = new WebView(mActivity);
			UA= webview.getSettings().getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UA;
	}
	
	/*
	 * 获取设备的品牌
	 */
	public String getPhoneBrand(){
		return android.os.Build.BRAND;
	}
	
	/*
	 * 获取设备的电话型号
	 */
	public String getPhoneModel(){
		return android.os.Build.MODEL;
	}
	
	/*
	 * 获取系统的安卓版本
	 */
	public String getAndroidVersion(){
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	/*
	 * 获取系统的固件版本
	 */
	public String getFirmwareOS(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	/******
	 * 获取sim卡的运营商编号
	 * 
	 */
	public String getSimType() {
		// "0" survives only when getSimOperator throws; otherwise its own result, which may be
		// empty, is returned.
		String simtype = "0";
		try {
			simtype = mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simtype;
	}
	public String getDeviceType() {
		// Codes: "2" when the phone reports no radio type, "1" for any other type, "0" if the
		// query throws.
		String DeviceType = "0";
		try {
			 int PhoneType = mTelephonyManager.getPhoneType();
	             if (PhoneType == TelephonyManager.PHONE_TYPE_NONE) {
	                  DeviceType = "2";
	             } else {
	                  DeviceType = "1";
	             }

		} catch (Exception e) {
			e.printStackTrace();
		}
		return DeviceType;
	}
	
	/******
	 * 获取当前网络的类型
	 * 
	 */	
	public String getNetState(){
		// Codes: "0" none, "1" Wi-Fi, "2" mobile on a non-wap APN, "3" mobile on a wap APN. For
		// example, a phone with Wi-Fi off and mobile on APN "CMWAP" gets "3". A device typed "2"
		// can only report "1" or "0".
		String NetState ="0";
		if(this.getDeviceType().equals("2")){
			if (WifiNetIsEnable()) {
				NetState ="1";
			} else {
				NetState ="0";
			}
		}else{
			if (WifiNetIsEnable()) {
				NetState ="1";
			} else {
				if(MobileNetIsEnable()){
					if(this.ApnIsNet()){
						NetState ="2";
					} else {
						NetState ="3";
					}
				}
			}
		}	
		return  NetState;
	}
	
	/******
	 * 判断是否有网络
	 * 
	 */
	public boolean NetworkIsAvailable() {
		ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo ni = cm.getActiveNetworkInfo(); 
		if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED && ni.isAvailable()) { 
			return true; 
		} 
		return false;
	}
	
	
	/******
	 * 手机是否连上cmnet、cmwap接入手机网络
	 * 
	 */
	public boolean MobileNetIsEnable() {
		NetworkInfo netinfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Only CONNECTED counts; a connecting or suspended network gives false.
		if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	/******
	 * 手机是否连上Wifi
	 * 
	 */
	public boolean WifiNetIsEnable() {
		NetworkInfo netinfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}


	@SuppressLint("DefaultLocale")
	public boolean ApnIsNet() {
		NetworkInfo netinfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String apnname = netinfo.getExtraInfo();
		if (apnname != null)
		{
			// Lower-casing lets "CMWAP" match "wap"; a null extra-info string counts as a non-wap
			// APN and returns true.
			apnname = apnname.toLowerCase();
		}
		if (apnname == null || apnname.indexOf("wap") < 0) {
			return true;
		}
		return false;
	}


	/*
	 * 获取设备udid（由android_id生成的UUID）
	 */
	public  String getDeviceUdid(){
		String deviceudid = "";
		String androidid = android.provider.Settings.Secure.getString(mActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		try {
			// This single literal makes the method return the empty string.
			if("9774d56d682e549c".equals(androidid))
				return "";
			// nameUUIDFromBytes builds a name-based UUID from the UTF-8 bytes, so the same
			// ANDROID_ID always maps to the same UUID.
			deviceudid = UUID.nameUUIDFromBytes(androidid.getBytes("utf8")).toString(); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		return deviceudid;
	}
 
	

	/**
	 * Reads wlan0's address through a shell cat and keeps its first line, trimmed. If that gives
	 * null or empty, it reads eth0's file, upper-cases it and keeps 17 characters; an IOException
	 * there gives null.
	 */
	private String getMacAddress(){
		String str = "";
		String macSerial = null;
		try {
			java.lang.Process pp = Runtime
					.getRuntime()
					.exec("cat /sys/class/net/wlan0/address ");
			java.io.InputStreamReader ir = new java.io.InputStreamReader(pp
					.getInputStream());
			java.io.LineNumberReader input = new java.io.LineNumberReader(ir);
			// The loop ends after the first non-null line, or at once when the output is empty.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// get mac address with no space
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("msg", "getMacAddress from wlan0, Exception ex == "+ ex); 
		}
		 
		if (macSerial == null || "".equals(macSerial)) {
			try {
				// Content shorter than 17 characters makes substring throw an unchecked exception,
				// which is not caught here and reaches the caller.
				macSerial = loadFileAsString("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			} catch (IOException e) {
				e.printStackTrace();
				macSerial = null;
			}
		}
		return macSerial;
	}
	
	private  String loadFileAsString(String filePath) throws java.io.IOException {
		// Reads the whole file in blocks of up to 1024 characters until read returns -1.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	/*
	 * 获取屏幕大小 "宽*高"（像素）
	 */
	public String getScreenSize() {
		android.util.DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		// For example a 1080 by 2340 pixel display gives "1080*2340".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public String getAndroidId() {
		return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Total memory in kB from /proc/meminfo, 0 if unreadable. */
	public static long getTotalMemory() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line = reader.readLine();
			reader.close();
			// Only the first line is read and every non-digit is dropped: "MemTotal: 3884456 kB"
			// gives 3884456. An empty file makes line null, and the exception returns 0.
			return Long.parseLong(line.replaceAll("\\D+", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getNumCores() {
		// This is the count of processors the runtime can use, which may be lower than the number
		// of physical cores.
		return Runtime.getRuntime().availableProcessors();
	}

	/** Highest clock of cpu0 in kHz, "" if unreadable. */
	public static String getMaxCpuFreq() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String line = reader.readLine();
			reader.close();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		}
	}

	/** The processor's name from /proc/cpuinfo, "" if none is given. */
	public static String getCpuName() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// Takes the first line that starts with "Hardware" or "model name" and has a colon
				// after its first character, returning the trimmed text after that colon; for
				// example "model name : X" gives "X".
				if (colon > 0 && (line.startsWith("Hardware") || line.startsWith("model name"))) {
					reader.close();
					return line.substring(colon + 1).trim();
				}
			}
			reader.close();
		} catch (Exception e) {
		}
		return "";
	}
	
}
