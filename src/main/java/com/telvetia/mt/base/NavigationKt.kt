/*
 * Context extensions that build explicit intents for the organization tree, favorite-group,
 * profile and detail screens, attaching data under string keys the target screens read. Seven of
 * them start the activity at once, while the launcher variant only returns the intent for the
 * caller to launch.
 */
@file:JvmName("NavigationKt")

package com.telvetia.mt.base

import android.content.Context
import android.content.Intent
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.model.GroupInfo2
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.ui.organization.FavoriteGroupCreateActivity
import com.telvetia.mt.ui.organization.FavoriteGroupManagementActivity
import com.telvetia.mt.ui.organization.FavoriteGroupMemberListActivity
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.organization.OrganizationTreeActivity
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity

fun Context.startFavoriteGroupCreateActivity() {
    startActivity(Intent(this, FavoriteGroupCreateActivity::class.java))
}

/**
 * Both favorite-group screens read the group under the same FVRT_GROUP_INFO key, so one GroupInfo2
 * serves either destination.
 */
fun Context.startFavoriteGroupManagementActivity(groupInfo: GroupInfo2) {
    startActivity(Intent(this, FavoriteGroupManagementActivity::class.java).also { intent ->
        intent.putExtra("FVRT_GROUP_INFO", groupInfo)
    })
}

fun Context.startFavoriteGroupMemberListActivity(groupDto: GroupInfo2) {
    startActivity(Intent(this, FavoriteGroupMemberListActivity::class.java).also { intent ->
        intent.putExtra("FVRT_GROUP_INFO", groupDto)
    })
}

fun Context.startMyProfileActivity(roomInfo: TalkRoom? = null) {
    val intent = Intent(this, SettingsMyProfileActivity::class.java).apply {
        // NEW_TASK lets a non-activity Context start this screen; CLEAR_TOP reuses an existing
        // instance in the task and removes the activities above it.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        putExtra("ROOM_INFO", roomInfo)
    }
    startActivity(intent)
}

fun Context.startOrganizationTreeActivity() {
    startActivity(Intent(this, OrganizationTreeActivity::class.java))
}

/**
 * Fixed extras go in first, so the caller's put lambda can add to them or overwrite them.
 */
fun Context.startOrganizationTreeActivityByForward(roomInfo: TalkRoom?, callType: Int, title: String, put: (Intent) -> Intent) {
    val intent = Intent(this, OrganizationTreeActivity::class.java).also {
        it.putExtra("ROOM_INFO", roomInfo)
        it.putExtra("EXTRA_CALL_TYPE", callType)
        it.putExtra("EXTRA_TITLE", title)
        // The returned Intent is ignored, so put must change the intent it receives rather than
        // return a new one.
        put(it)
    }
    startActivity(intent)
}

/**
 * Despite the start prefix, nothing is launched here; the caller gets the intent and must launch
 * it itself, for example through a result launcher.
 */
fun Context.startOrganizationTreeActivityByLauncher(maxSelectCnt: Int, callType: Int, title: String, checkList: ArrayList<UserProfile>): Intent =
    Intent(this, OrganizationTreeActivity::class.java).also {
        it.putExtra("EXTRA_MAX_SELECT", maxSelectCnt)
        it.putExtra("EXTRA_CALL_TYPE", callType)
        it.putExtra("EXTRA_TITLE", title)
        it.putExtra("EXTRA_CHECK_LIST", checkList)
    }

fun Context.startProfileActivity(address: UserProfile, roomInfo: TalkRoom? = null) {
    // ROOM_INFO is the same room key the my-profile and tree screens use.
    startActivity(Intent(this, OrganizationDetailDialog::class.java).also { intent ->
        intent.putExtra("PROFILE_DATA", address)
        intent.putExtra("ROOM_INFO", roomInfo)
    })
}
