/*
 * Static helpers for Android UI code. They open the dialer, read the app's version name and a
 * build tag from the installed APK, resolve host addresses, map the device language to a locale
 * code, check whether a package is installed, and show toasts. Most helpers catch their own
 * exceptions and return null, an empty string, a default or false instead of throwing. The only
 * shared state is one Toast kept across showToast calls.
 */
package com.telvetia.mt.app.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;

import com.telvetia.mt.util.Logger;

/**
 * 
 * UI 관련 작업 시 사용되는 유틸리티 클래스
 */
public class AppUtils {
	private static final String TAG = "d";
	private static Toast toast = null;

	private AppUtils() {
	}

	/**
	 * 전화 다이얼을 호출한다.
	 * 
	 * @param ctx
	 * @param number
	 * @return
	 */
	public static boolean dial(Context ctx, String number) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call; a
		// null context or an empty number returns false.
		if (ctx == null)
			return false;
		if (StringUtils.isEmpty(number))
			return false;
		ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		return true;
	}

	public static String getAppVersionName(Context context) {
		String rtn = null;
		try {
			// Null is returned when the package manager cannot find the app's own package.
			rtn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			Logger.debug(TAG, "getAppVer : " + rtn);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.debug(TAG, "NameNotFoundException:" + e.toString());
		}
		Logger.debug(TAG, "app version : " + rtn);
		return rtn;
	}

	public static String getBuildDateTag(Context context) {

		String buildDate = "";
		int debugMode = 0; // 0:릴리즈, 1:디버그

		// Application Information 을 받아온다.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			// Takes the modification time of the classes.dex entry in the installed APK as the
			// build time; the zip is closed in finally before formatting.
			ZipFile zf = new ZipFile(ai.sourceDir);
			long time;
			try {
				ZipEntry ze = zf.getEntry("classes.dex");

				// When the entry is missing, getEntry returns null and this line throws, and the
				// outer catch turns that into an empty result.
				time = ze.getTime();
			} finally {
				zf.close();
			}

			// Build 의 Time Stamp 날짜를 string 으로 변환
			buildDate = new SimpleDateFormat("yyyyMMdd.HHmm").format(time);

			// The result has the form yyyyMMdd.HHmm, then .d for a debuggable build or .r
			// otherwise, then .n; any failure returns an empty string with no suffix.
			if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
				debugMode = 1;
			}
		} catch (Exception e) {
			buildDate = "";
		}

		if (TextUtils.isEmpty(buildDate)) {
			return buildDate;
		} else {
			String bs = "";
			if (debugMode == 1) {
				bs = ".d";
			} else {
				bs = ".r";
			}
			return buildDate + bs + ".n";
		}
	}

	/**
	 * 호스트명에 대해 IP 주소를 구한다.
	 * 
	 * @param host
	 * @return
	 */
	public static String[] resolveHostAddresses(String host) {
		String[] rtn = null;
		InetAddress addresses[] = null;
		try {
			addresses = Inet4Address.getAllByName(host);
		} catch (UnknownHostException e) {
			Logger.debug(TAG, "UnknownHostException:" + e.toString());
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
		// Null when resolution fails; otherwise one textual address for each resolved entry, in
		// the order the resolver gave them.
		if (addresses != null) {
			rtn = new String[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				rtn[i] = addresses[i].getHostAddress();
			}
		}
		return rtn;
	}

	/**
	 * 
	 * 현재 Locale 정보를 반환한다.
	 * 
	 * @param context
	 * @param isUseDefaultLocale
	 * @return
	 */
	public static String getLocaleCode(Context context, boolean isUseDefaultLocale) {

		// Any language other than ko, en, zh and ja, and any exception, fall back to ko_KR. Only
		// the language is compared, so en_GB maps to en_US and zh_TW to zh_CN.
		String localeCode = "ko_KR";

		// Returns the literal Default instead of a locale code.
		if (isUseDefaultLocale) {
			return "Default";
		}

		try {
			String language = context.getResources().getConfiguration().locale.getLanguage();
			if (StringUtils.equals(Locale.KOREA.getLanguage(), language)) { // ko:한국
				localeCode = "ko_KR";
			} else if (StringUtils.equals(Locale.US.getLanguage(), language)) { // en:미국
				localeCode = "en_US";
			} else if (StringUtils.equals(Locale.PRC.getLanguage(), language)) { // zh:중국
				localeCode = "zh_CN";
			} else if (StringUtils.equals(Locale.JAPAN.getLanguage(), language)) { // ja:일본
				localeCode = "ja_JP";
			}
		} catch (Exception ex) {
			Logger.error(TAG, "getLocale, exception : " + ex.toString());
		}
		Logger.debug(TAG, "getLocale, rtn : " + localeCode);

		return localeCode;
	}

	/**
	 * 특정 App이 설치되어 있는지 확인한다.
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		try {
			// Any exception, not only NameNotFoundException, is read as not installed.
			pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Toast 메세지 보여주기.
	 * 
	 * @param mContext
	 * @param message
	 * @param duration Toast 표시 시간
	 */
	public static void showToast(Context mContext, CharSequence message, int duration) {
		if (message == null) {
			return;
		}

		// One Toast is reused so that a new message replaces the one on screen; the context and
		// duration from the first call stay, and later calls change only the text.
		if (AppUtils.toast == null) {
			AppUtils.toast = Toast.makeText(mContext, message, duration);
		} else {
			AppUtils.toast.setText(message);
		}

		AppUtils.toast.show();
	}
}
