/*
 * Keeps a user-chosen language in private SharedPreferences as a Locale string, maps that string
 * back to one of the fixed Locale constants, and applies it to a Context's resource configuration.
 * saveUserLocale and updateLocale write the choice; getUserLocale reads it and falls back to the
 * device default when nothing is stored or the string matches no constant. updateLocale,
 * updateEnterLocale and the configuration-change method update the existing Resources in place,
 * while attachBaseContext on API 24 and up returns a new Context built from the chosen
 * configuration.
 */
package brasaria.android.uitls;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

@SuppressLint("NewApi")
public class Brasaria_LocaleUtils {
	private static final String LOCALE_FILE = "LOCALE_FILE";
	private static final String LOCALE_KEY = "LOCALE_KEY";
	/**
	 * Stored strings are these constants' toString forms; the Locale constructor uppercases the
	 * country, so LOCALE_TH, built with "Th", reads back as "th_TH" and matches its branch below.
	 */
	public static final Locale LOCALE_CHINESE = new Locale("zh", "CN");
	public static final Locale LOCALE_CHINESE_HK = new Locale("zh", "HK");
	public static final Locale LOCALE_PH = new Locale("en", "PH");
	public static final Locale LOCALE_TL = new Locale("tl", "PH");
	public static final Locale LOCALE_IND = new Locale("in", "ID");
	public static final Locale LOCALE_TH = new Locale("th", "Th");
	public static final Locale LOCALE_SG = new Locale("en", "SG");
	public static final Locale LOCALE_English = new Locale("en", "XX");
	public static final Locale LOCALE_MY = new Locale("zh", "MY");
	public static final Locale LOCALE_RS = new Locale("ru", "RU");
	public static final Locale LOCALE_DE = new Locale("de", "DE");
	public static final Locale LOCALE_FR = new Locale("fr", "FR");
	public static final Locale LOCALE_ES = new Locale("es", "ES");
	public static final Locale LOCALE_PL = new Locale("pl", "PL");
	public static final Locale LOCALE_BR = new Locale("pt", "BR");
	public static final Locale LOCALE_GB = new Locale("en", "GB");
	public static final Locale LOCALE_IT = new Locale("it", "IT");
	public static final Locale LOCALE_KR = new Locale("ko", "KR");

	/**
	 * 获取当前用户的语言状态
	 * */
	public static Locale getUserLocale(Context pContext) {
		SharedPreferences _Sp = pContext.getSharedPreferences(LOCALE_FILE,
				Context.MODE_PRIVATE);
		String _LocaleString = _Sp.getString(LOCALE_KEY, "");
		Log.i("msg", "getUserLocale: " + _LocaleString);
		
		 Locale mLocale =Locale.getDefault();
		// Each constant has one matching branch; a stored string outside them, such as "ja_JP", or
		// "null" from saving a null locale, keeps the default set above.
		if (!TextUtils.isEmpty(_LocaleString)) {
			if (_LocaleString.equals("en_SG")) {
				mLocale = LOCALE_SG;
			} else if (_LocaleString.equals("zh_CN")) {
				mLocale = LOCALE_CHINESE;
			} else if (_LocaleString.equals("en_PH")) {
				mLocale = LOCALE_PH;
			} else if (_LocaleString.equals("th_TH")) {// 泰国
				mLocale = LOCALE_TH;
			} else if (_LocaleString.equals("in_ID")) {// 印尼
				mLocale = LOCALE_IND;
			} else if (_LocaleString.equals("en_XX"))
			{
				mLocale = LOCALE_English;
			}
			else if (_LocaleString.equals("zh_MY"))// MALAYSIA
			{
				mLocale = LOCALE_MY;
			}
			else if (_LocaleString.equals("ru_RU"))// 俄罗斯语言
			{
				mLocale = LOCALE_RS;
			}
			else if (_LocaleString.equals("de_DE"))// 德语
			{
				mLocale = LOCALE_DE;
			}
			else if (_LocaleString.equals("es_ES"))
			{
				mLocale = LOCALE_ES;
			}
			else if (_LocaleString.equals("pl_PL"))// 波兰语
			{
				mLocale = LOCALE_PL;
			}
			else if (_LocaleString.equals("fr_FR"))// 法语
			{
				mLocale = LOCALE_FR;
			}
			else if (_LocaleString.equals("pt_BR"))// 巴西
			{
				mLocale = LOCALE_BR;
			}
			else if (_LocaleString.equals("tl_PH"))// Philippines
			{
				mLocale = LOCALE_TL;
			}
			else if (_LocaleString.equals("zh_HK"))// HONGKONG
			{
				mLocale = LOCALE_CHINESE_HK;
			}
			else if (_LocaleString.equals("it_IT"))// 意大利
			{
				mLocale = LOCALE_IT;
			}
			else if (_LocaleString.equals("en_GB"))// 英国
			{
				mLocale = LOCALE_GB;
			}
			else if (_LocaleString.equals("ko_KR"))// 韩国
			{
				mLocale = LOCALE_KR;
			}
		}else //直接使用平台
		{
			mLocale = Locale.getDefault();//Get default locale
		}
		return mLocale;
	}
	
	
	/**
	 * 获取当前用户的语言状态
	 * */
	public static String getUserLocaleString(Context pContext) {
		SharedPreferences _Sp = pContext.getSharedPreferences(LOCALE_FILE,
				Context.MODE_PRIVATE);
		return _Sp.getString(LOCALE_KEY, "");
	}
	
	/**
	 * 获取系统最新的语言状态
	 * */
	@SuppressLint("NewApi")
	public static Locale getCurrentLocale(Context pContext) {
		Locale _Locale;
		// From API 24 the configuration holds a list of locales and the first is the one in use;
		// older versions keep a single field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			_Locale = pContext.getResources().getConfiguration().getLocales()
					.get(0);
		} else {
			_Locale = pContext.getResources().getConfiguration().locale;
		}
		return _Locale;
	}

	/**
	 * 存储语种
	 * */
	public static void saveUserLocale(Context pContext, Locale pUserLocale) {
		SharedPreferences _SpLocal = pContext.getSharedPreferences(
				LOCALE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor _Edit = _SpLocal.edit();
		// Concatenation stores Locale.toString, e.g. "pt_BR"; apply writes in the background, but
		// later reads through SharedPreferences see the new value at once.
		_Edit.putString(LOCALE_KEY, pUserLocale + "");
		_Edit.apply();
	}

	public static void updateLocale(Context pContext, Locale pNewUserLocale) {
		// A null locale throws here, before anything is changed or saved.
		Log.i("msg", "updateLocale: " + pNewUserLocale.toString());
		// This is the Resources' own Configuration object, so the locale is set on it directly and
		// then pushed back with updateConfiguration.
		Configuration _Configuration = pContext.getResources()
				.getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			_Configuration.setLocale(pNewUserLocale);

		} else {
			_Configuration.locale = pNewUserLocale;

		}
		// updateConfiguration
		DisplayMetrics _DisplayMetrics = pContext.getResources()
				.getDisplayMetrics();
		pContext.getResources().updateConfiguration(_Configuration,
				_DisplayMetrics);
		// Saved after applying, so later getUserLocale, updateEnterLocale and attachBaseContext
		// calls use the same choice.
		saveUserLocale(pContext, pNewUserLocale);

	}

	/**
	 * Re-applies the saved choice without writing it again.
	 */
	public static void updateEnterLocale(Context pContext) {
		Locale _UserLocale = getUserLocale(pContext);
		Log.i("msg", "updateEnterLocale:" + _UserLocale.toString());

		Configuration _Configuration = pContext.getResources()
				.getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			_Configuration.setLocale(_UserLocale);

		} else {
			_Configuration.locale = _UserLocale;
		}
		DisplayMetrics _DisplayMetrics = pContext.getResources()
				.getDisplayMetrics();
		pContext.getResources().updateConfiguration(_Configuration,
				_DisplayMetrics);
	}

	public static void OurplamonConfigurationChangedLocale(Configuration newConfig, Context mContext)
	{
		 Locale mLocale = getUserLocale(mContext);
		 // Also changes the JVM-wide default, which java.util formatting uses, not only this
		 // Context's resources.
		 Locale.setDefault(mLocale);//Updates the default locale
		 // Copies newConfig so the caller's configuration object is left unchanged.
		 Configuration _Configuration = new Configuration(newConfig);
		 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) 
		 {
			 _Configuration.setLocale(mLocale);
		 } 
		 else
		 {
			 _Configuration.locale = mLocale;
		 }
		 mContext.getResources().updateConfiguration(_Configuration, 
			mContext.getResources().getDisplayMetrics());
	}
	

	@TargetApi(Build.VERSION_CODES.N)
	private static Context createConfigurationResources(Context mContext) {
		Resources resources = mContext.getResources();
		Configuration configuration = resources.getConfiguration();
		Locale locale = getUserLocale(mContext);
		// Sets the locale on the Resources' current configuration object, then builds a separate
		// Context whose resources use it.
		configuration.setLocale(locale);
		return mContext.createConfigurationContext(configuration);
	}
	
	//使用attachBaseContext 在Android不同系统版本上设置不同代码适配
	public static Context attachBaseContext(Context mContext)
	{
		// Callers must use the returned Context: from API 24 it is a new one, while older versions
		// update the given Context's resources in place and return it unchanged.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) 
		{
			
			mContext = createConfigurationResources(mContext);
		} 
		else
		{
			Locale targetLocale = getUserLocale(mContext);
	        Configuration configuration = mContext.getResources().getConfiguration();
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
	        {
	            configuration.setLocale(targetLocale);
	        }
	        else {
	            configuration.locale = targetLocale;
	        }
	        Resources resources = mContext.getResources();
	        DisplayMetrics dm = resources.getDisplayMetrics();
	        resources.updateConfiguration(configuration, dm);
		}
		
		return mContext;
		
		

	}

	/**
	 * 对比两个语种是否相同
	 * */
	public static boolean needUpdateLocale(Context pContext, Locale pNewUserLocale) {
		// A null locale means no update. Otherwise compares the first active locale with equals,
		// e.g. a current zh_CN against LOCALE_CHINESE gives false, and zh_HK against it gives
		// true.
		return pNewUserLocale != null&& !getCurrentLocale(pContext).equals(pNewUserLocale);
	}
}
