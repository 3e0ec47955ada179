/*
 * Keeps host addresses and port numbers for several servers in a private preferences file. Every
 * value passes through encrypt before it is written and through decrypt when it is read. init must
 * run first to bind the static prefs handle. The public setters funnel into putString and putInt,
 * and the getters into getString and getInt, which return a fixed default when a key is absent or
 * its text can't be decrypted and parsed.
 */
package com.telvetia.mt.preferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.telvetia.mt.util.CipherUtil;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;

public class ServerPreferences
{
	private static final String	tag						= "c";

	/**
	 * 서버 설정을 저장할 파일
	 */
	private static SharedPreferences	prefs					= null;
	
	/**
	 * Address and port keys come in pairs; addresses go through putString and ports through
	 * putInt, so both end up as encrypted strings in the same file.
	 */
	private static final String	talkServerIpKey			= "KEY_TALK_SERVER_IP";												//톡서버 IP
	private static final String	talkServerPortKey			= "KEY_TALK_SERVER_PORT";											//톡서버 Port
	
	private static final String	pushServerIpKey			= "KEY_PUSH_SERVER_IP";												//푸시서버 IP
	private static final String	pushServerPortKey			= "KEY_PUSH_SERVER_PORT";												//푸시서버 Port
	
	private static final String	fileServerIpKey			= "KEY_FILE_SERVER_IP";											//파일서버 IP
	private static final String	fileServerPortKey			= "KEY_FILE_SERVER_PORT";												//파일서버 Port
	
	private static final String	mqttServerIpKey			= "KEY_MQTT_SERVER_IP";												//MQTT서버 IP
	private static final String	mqttServerPortKey			= "KEY_MQTT_SERVER_PORT";											//MQTT서버 Port
	
	private static final String	tdsServerIpKey			= "KEY_TDS_SERVER_IP";												//TDS서버 IP
	private static final String	tdsServerPortKey			= "KEY_TDS_SERVER_PORT";												//TDS서버 Port
	
	private static final String vcIpKey					= "KEY_VC_IP";														//VC서버 IP
	private static final String vcPortKey				= "KEY_VC_PORT";													//VC서버 Port
	
	
	public static void setMqttServerPort(int port) {
		putInt(mqttServerPortKey, port);
	}
	
	public static void setPushServerIp(String value) {
		putString(pushServerIpKey, value);
	}
	
	public static void setPushServerPort(int port) {
		putInt(pushServerPortKey, port);
	}
	
	/**
	 * apply updates the in-memory map immediately and persists in the background, so a getter
	 * called right after a setter sees the new value.
	 */
	private static void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, encrypt(value));
		editor.apply();
	}
	
	public static void setTalkServerIp(String ip) {
		putString(talkServerIpKey, ip);
	}
	
	public static void setTalkServerPort(int port) {
		putInt(talkServerPortKey, port);
	}
	
	public static void setTdsServerIp(String ip) {
		putString(tdsServerIpKey, ip);
	}
	
	public static void setTdsServerPort(int port) {
		putInt(tdsServerPortKey, port);
	}
	
	public static void setVcIp(String ip) {
		putString(vcIpKey, ip);
	}

	public static void setVcPort(int port) {
		putInt(vcPortKey, port);
	}
	
	/**
	 * 값 복호화, encrypt로 암호화된 값을 복호화한다.
	 * 
	 * @param encoded
	 *            복호화할 값
	 * @return 복호화된 값 실패시 빈값
	 */
	private static String decrypt(String encoded)
	{
		// Null or empty input returns empty without calling CipherUtil, which is how getString
		// with a default of "" yields "" for a missing key.
		String decoded = StringUtils2.nullToEmpty(encoded);
		if (!StringUtils2.isEmpty(decoded))
		{
			try
			{
				decoded = CipherUtil.decrypt("CHANGE_ME_CIPHER_KEY", decoded);
			} catch (Exception e)
			{
				if(Logger.isDebug())
					e.printStackTrace();
				else
					Logger.info(tag, e.getMessage());
				// A failed decryption becomes empty text, so getInt and getLong then hit a parse
				// exception and return their defaults.
				decoded = "";
			}
		}

		Logger.debug(tag, "(Decode) ==> " + decoded);

		return decoded;
	}

	/**
	 * 값 암호화한다.
	 * 
	 * @param decoded
	 *            암호화할 값
	 * @return 암호화된 값 실패시 원래 값
	 */
	private static String encrypt(String decoded)
	{
		// Starting from the plain value means a failed encryption stores plaintext; reading it
		// back later still goes through decrypt.
		String encoded = decoded;
		
		try
		{
			encoded = CipherUtil.encrypt("CHANGE_ME_CIPHER_KEY", decoded);
		} catch (Exception e)
		{
			if(Logger.isDebug())
				e.printStackTrace();
			else
				Logger.info(tag, e.getMessage());
		}

		Logger.debug(tag, "(Encode) ==> " + encoded);

		return encoded;
	}

	/**
	 * 초기화
	 * 
	 * @param app
	 *            SharedPreferences 생성에 사용할 Application
	 */
	public static void init(Application app)
	{
		// Until this runs, prefs is null, so any earlier get or set throws NullPointerException.
		prefs = app.getSharedPreferences("SP.dat", Context.MODE_PRIVATE);
	}

	/**
	 * boolean값 가져오기
	 * 
	 * @param key
	 *            키
	 * @param defaultValue
	 *            기본값
	 * @return boolean값
	 */
	private static boolean getBoolean(String key, boolean defaultValue)
	{
		// The contains check is what makes defaultValue reachable, because when the key exists the
		// fallback passed to getString is not used.
		if (!prefs.contains(key))
		{
			return defaultValue;
		} else
		{
			try
			{
				// Boolean.parseBoolean doesn't throw and gives true only for "true" ignoring case,
				// so an undecryptable value reads as false even when defaultValue is true.
				return Boolean.parseBoolean(decrypt(prefs.getString(key, defaultValue + "")));
			} catch (Exception e)
			{
				return defaultValue;
			}
		}
	}
	
	public static String getFileServerIp() {
		return getString(fileServerIpKey, "");
	}
	
	/**
	 * 9092 is returned when the key was never written or its value can't be decrypted and parsed;
	 * the other port getters behave the same way with their own defaults.
	 */
	public static int getFileServerPort() {
		return getInt(fileServerPortKey, 9092);
	}
	
	/**
	 * int값 가져오기
	 * 
	 * @param key
	 *            키
	 * @param defaultValue
	 *            기본값
	 * @return int값
	 */
	private static int getInt(String key, int defaultValue)
	{
		// For example, setTalkServerPort(15000) stores encrypt("15000"), and here decrypt gives
		// back "15000", which parses to 15000; if decrypt fails, parseInt("") throws and the
		// default is returned.
		if (!prefs.contains(key))
		{
			return defaultValue;
		} else
		{
			try
			{
				return Integer.parseInt(decrypt(prefs.getString(key, defaultValue + "")));
			} catch (Exception e)
			{
				return defaultValue;
			}
		}
	}
	
	/**
	 * long값 가져오기
	 * 
	 * @param key
	 *            키
	 * @param defaultValue
	 *            기본값
	 * @return long값
	 */
	private static long getLong(String key, long defaultValue)
	{
		if (!prefs.contains(key))
		{
			return defaultValue;
		} else
		{
			try
			{
				return Long.parseLong(decrypt(prefs.getString(key, defaultValue + "")));
			} catch (Exception e)
			{
				return defaultValue;
			}
		}
	}
	
	public static String getMqttServerIp() {
		return getString(mqttServerIpKey, "");
	}
	
	public static int getMqttServerPort() {
		return getInt(mqttServerPortKey, 1887);
	}
	
	public static String getPushServerIp() {
		return getString(pushServerIpKey, "");
	}
	
	public static int getPushServerPort() {
		return getInt(pushServerPortKey, 14000);
	}

	/**
	 * String값 가져오기
	 * 
	 * @param key
	 *            키
	 * @param defaultValue
	 *            기본값
	 * @return String값
	 */
	private static String getString(String key, String defaultValue)
	{
		// There is no contains check here, so a missing key's defaultValue is itself passed to
		// decrypt. A non-empty default would be handed to CipherUtil as if it were ciphertext;
		// every getter shown passes "".
		return decrypt(prefs.getString(key, defaultValue));
	}
	
	public static String getTalkServerIp() {
		return getString(talkServerIpKey, "");
	}
	
	public static int getTalkServerPort() {
		return getInt(talkServerPortKey, 15000);
	}
	
	public static String getTdsServerIp() {
		return getString(tdsServerIpKey, "");
	}
	
	public static int getTdsServerPort() {
		return getInt(tdsServerPortKey, 25000);
	}

	public static String getVcIp() {
		return getString(vcIpKey, "");
	}

	/**
	 * Unlike the other ports, an unset VC port comes back as 0.
	 */
	public static int getVcPort() {
		return getInt(vcPortKey, 0);
	}

	/**
	 * 설정 삭제
	 * 
	 * @param key
	 *            키
	 */
	private static void remove(String key)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * boolean값 저장
	 * 
	 * @param key
	 *            키
	 * @param value
	 *            값
	 */
	private static void putBoolean(String key, boolean value)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, encrypt(value + ""));
		editor.apply();
	}
	
	public static void setFileServerIp(String ip) {
		putString(fileServerIpKey, ip);
	}
	
	public static void setFileServerPort(int port) {
		putInt(fileServerPortKey, port);
	}

	/**
	 * int값 저장
	 * 
	 * @param key
	 *            키
	 * @param value
	 *            값
	 */
	private static void putInt(String key, int value)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, encrypt(value + ""));
		editor.apply();
	}

	/**
	 * long값 저장
	 * 
	 * @param key
	 *            키
	 * @param value
	 *            값
	 */
	private static void putLong(String key, long value)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, encrypt(value + ""));
		editor.apply();
	}

	public static void setMqttServerIp(String ip) {
		putString(mqttServerIpKey, ip);
	}
}
