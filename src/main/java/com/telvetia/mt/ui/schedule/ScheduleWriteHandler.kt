package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Message
import com.telvetia.mt.base.BaseActivity
import com.telvetia.mt.protocol.schedule.SCHE00001_createSchedule
import com.telvetia.mt.protocol.schedule.SCHE00002_updateSchedule
import com.telvetia.mt.protocol.schedule.SCHE00006_selectScheduleDetail
import com.wemeets.meettalk.yura.R

/**
 * Holds the activity directly; the isFinishing check below stops responses from touching a closing
 * screen.
 */
@SuppressLint("HandlerLeak")
class ScheduleWriteHandler(private val activity: NScheduleWriteActivity) : BaseActivity.ResponseHandler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        // Responses that arrive after the activity started finishing are dropped without a dialog.
        if (activity.isFinishing) {
            return
        }

        // Dismissed before the switch so every response code, even an unlisted one, clears the
        // loading dialog.
        activity.dialogManager.dismissLoading()

        when (msg.what) {
            // connection failure
            -1 -> activity.dialogManager.showMessageWithDismissListener(activity.getString(R.string.connection_fail), activity.getString(R.string.confirm)) {}
            // schedule detail response
            20493 -> {
                val scheDeatil = msg.obj as SCHE00006_selectScheduleDetail
                if (scheDeatil.isSuccess) {
                    // A successful detail response must carry responseDate; null here throws.
                    activity.applyScheduleDetail(scheDeatil.responseDate!!)
                } else if (scheDeatil.status == 100) {
                    activity.dialogManager.showMessageWithDismissListener(activity.getString(R.string.schedule_delete_suc_msg), activity.getString(R.string.confirm)) {
                        // The activity may already be finishing when the dialog closes, so any
                        // error from finish is ignored.
                        try {
                            if (!activity.isFinishing) {
                                activity.finish()
                            }
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    activity.dialogManager.showMessageWithDismissListener(activity.getString(R.string.error_result_code, scheDeatil.status), activity.getString(R.string.confirm)) {}
                }
            }
            // create schedule response
            20488 -> {
                val createSchedule = msg.obj as SCHE00001_createSchedule
                if (createSchedule.isSuccess) {
                    // Set before finish so the calling screen receives RESULT_OK.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    activity.dialogManager.showMessageWithDismissListener(activity.getString(R.string.error_result_code, createSchedule.status), activity.getString(R.string.confirm)) {}
                }
            }
            // update schedule response
            20489 -> {
                val updateSchedule = msg.obj as SCHE00002_updateSchedule
                if (updateSchedule.isSuccess) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    activity.dialogManager.showMessageWithDismissListener(activity.getString(R.string.error_result_code, updateSchedule.status), activity.getString(R.string.confirm)) {}
                }
            }
        }
    }
}
