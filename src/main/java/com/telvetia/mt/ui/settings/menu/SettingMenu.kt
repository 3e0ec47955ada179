package com.telvetia.mt.ui.settings.menu

import com.telvetia.mt.TMTApplication
import com.wemeets.meettalk.yura.R

/**
 * 설정 메인 목록의 메뉴. requestCode 는 그 메뉴가 연 화면의 결과를 받을 때 쓴다.
 */
enum class SettingMenu(val iconRes: Int, private val labelRes: Int, val requestCode: Int) {
	PROFILE(R.drawable.setting_icon_profile, R.string.setting_menu_profile, 0),
	ALARM(R.drawable.setting_icon_bell, R.string.setting_menu_alarm, 1),
	ROOM(R.drawable.setting_icon_talk, R.string.setting_menu_room, 2),
	PASSWORD_LOCK(R.drawable.setting_icon_code, R.string.setting_menu_password_lock, 3),
	PASSWORD_CHANGE(R.drawable.setting_icon_code, R.string.setting_menu_password_change, 4),
	TALK_DELETE(R.drawable.setting_icon_chat_delete, R.string.setting_menu_talk_delete, 5),
	VERSION(R.drawable.setting_icon_info, R.string.setting_menu_version, 6),
	LOGOUT(R.drawable.setting_icon_logout, R.string.setting_menu_logout, 7),
	BACKUP_DB(R.drawable.setting_icon_backup, R.string.setting_menu_backup_db, 8);

	val label: String
		get() = TMTApplication.appContext.getString(labelRes)
}
