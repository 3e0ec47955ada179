package com.telvetia.mt.preferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.telvetia.mt.util.CipherUtil;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;

/**
 * Stores login values in "LG.dat" as encrypted strings, including ints, longs and booleans. A key
 * must be read with the same type it was written with, or the default comes back.
 */
public class LoginPrefs
{
	/**
	 * Used only as the log tag for cipher messages.
	 */
	private static final String	tag						= "b";

	/**
	 * 로그인 설정을 저장할 파일
	 */
	private static SharedPreferences	prefs					= null;

	private static final String	lastLoginUserIdKey	= "KEY_LAST_LOGIN_USER_ID";											//마지막으로 로그인한 사용자id
	
	/**
	 * 값 복호화, encrypt로 암호화된 값을 복호화한다.
	 * 
	 * @param encoded
	 *            복호화할 값
	 * @return 복호화된 값 실패시 빈값
	 */
	private static String decrypt(String encoded)
	{
		// A null or empty input returns "" without calling the cipher.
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
				// Any decryption failure returns "", so callers cannot tell a failure from an
				// empty stored value.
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
		// If encryption fails, the plain input is returned and stored. Reading it back later goes
		// through decrypt, which then gives "" or the default.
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
		prefs = app.getSharedPreferences("LG.dat", Context.MODE_PRIVATE);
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
		// A missing key returns the default without decrypting.
		if (!prefs.contains(key))
		{
			return defaultValue;
		} else
		{
			try
			{
				return Boolean.parseBoolean(decrypt(prefs.getString(key, defaultValue + "")));
			} catch (Exception e)
			{
				return defaultValue;
			}
		}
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
		if (!prefs.contains(key))
		{
			return defaultValue;
		} else
		{
			try
			{
				// If the value will not decrypt, decrypt gives "" and parseInt throws, so the
				// default is returned. For example, getLastLoginUserId() gives 0 both when nothing
				// was saved and when the value is unreadable.
				return Integer.parseInt(decrypt(prefs.getString(key, defaultValue + "")));
			} catch (Exception e)
			{
				return defaultValue;
			}
		}
	}

	/**
	 * 마지막으로 로그인한 사용자id 값을 가져온다.
	 * 
	 * @return int값
	 */
	public static int getLastLoginUserId()
	{
		return getInt(lastLoginUserIdKey, 0);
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
		// There is no contains() check here, so the default itself also goes through decrypt. The
		// default "" comes back as "".
		return decrypt(prefs.getString(key, defaultValue));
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
		// Booleans are saved as "true" or "false" text before encryption, which is what
		// Boolean.parseBoolean expects.
		editor.putString(key, encrypt(value + ""));
		editor.apply();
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
	 * 마지막으로 로그인한 사용자id 값을 저장한다.
	 * 
	 * @param value
	 *            int값
	 */
	public static void setLastLoginUserId(int value)
	{
		putInt(lastLoginUserIdKey, value);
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

	/**
	 * String값 저장
	 * 
	 * @param key
	 *            키
	 * @param value
	 *            값
	 */
	private static void putString(String key, String value)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, encrypt(value));
		editor.apply();
	}
}
