/*
 * Prepares stored app state at startup and provides helpers that wipe whole preference files.
 * initialize creates and saves a device UUID if none is stored, and resets the six alarm and
 * preview flags to defaults when any one of them is missing. It then cancels notification 0 and
 * hands the stored log flags to Logger.
 */
package com.telvetia.mt.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvetia.mt.util.CallStateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.ui.component.NotificationHelper;

public class AppSetup {
	private AppSetup() {
	}
	
	public static void initialize(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);

		// UUID(고유번호) 확인...
		String uuid = appPreferences.getUuid();
		Logger.info("TMTApplication", "Device UUID ==> " + uuid);

		// A UUID is generated only when the stored one is empty, so it stays fixed across launches
		// until the preferences holding it are cleared.
		if (StringUtils2.isEmpty(uuid)) {
			// 단말 UUID 새로 생성
			uuid = CallStateUtils.generateUuid(context);
			appPreferences.setUuid(uuid);
			Logger.info("TMTApplication", "Device UUID ==> " + uuid);
		}

		// Alarm 정보 확인 및 화면 설정 정보 확인
		String newMessageAlarm = appPreferences.getNewMessageAlarm();
		String useRingtone = appPreferences.getRingtone();
		String vibratorAlarm = appPreferences.getVibratorAlarm();
		String messagePreview = appPreferences.getMessagePreview();
		String groupAlarm = appPreferences.getGroupAlarm();
		String talkingRingtoneAlarm = appPreferences.getTalkingRingtoneAlarm();

		// One missing flag resets all six, overwriting values the user chose; for example, an
		// empty group alarm also turns message preview back to N.
		if (StringUtils2.isEmpty(newMessageAlarm) || StringUtils2.isEmpty(useRingtone) || StringUtils2.isEmpty(vibratorAlarm)
				|| StringUtils2.isEmpty(messagePreview) || StringUtils2.isEmpty(groupAlarm) || StringUtils2.isEmpty(talkingRingtoneAlarm)) {
			appPreferences.setNewMessageAlarm("Y");
			appPreferences.setRingtone("Y");
			appPreferences.setVibratorAlarm("Y");
			appPreferences.setMessagePreview("N");
			appPreferences.setGroupAlarm("Y");
			appPreferences.setTalkingRingtoneAlarm("Y");
		}

		// 알림메시지 초기화
		NotificationHelper.getInstance(context).cancelNotification(0);

		// These branches run only when the flag reads false and write false back, so a stored true
		// is left unchanged.
		if (!appPreferences.isPrintLog()) {
			// 로그 출력 설정 처리
			appPreferences.setPrintLog(false);
		}

		if (!appPreferences.isSaveFileLog()) {
			// 로그 파일 저장 설정 처리
			appPreferences.setSaveFileLog(false);
		}

		// Logger is configured last, so the UUID lines above are logged under whatever Logger
		// settings were in effect before this call.
		Logger.setPrintLog(appPreferences.isPrintLog());
		Logger.setSaveFileLog(appPreferences.isSaveFileLog());
	}
	
	/**
	 * Each clear method empties one named file; apply clears the in-memory copy at once and writes
	 * to disk in the background. These file names differ from the SP.dat and LG.dat files that
	 * ServerPreferences and LoginPrefs use.
	 */
	public static void clearDeviceInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MT_DEVICEINFO_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.clear();
		ed.apply();
	}

	public static void clearServerInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MT_SERVERINFO_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.clear();
		ed.apply();
	}

	public static void clearSettingsInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MT_SETTINGSINFO_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.clear();
		ed.apply();
	}

	public static void clearUserInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MT_USERINFO_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.clear();
		ed.apply();
	}
}
