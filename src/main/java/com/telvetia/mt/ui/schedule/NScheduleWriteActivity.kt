/*
 * Provides the screen for creating a schedule or editing an existing one. It collects a title,
 * content, location, alarm minutes, an all-day flag, start and end date-times, shared users and
 * rooms, and a project and topic, then sends a create or update request whose reply lands in
 * ScheduleWriteHandler. The four date and time strings (yyyyMMdd and HHmmss) are the shared state:
 * the picker writes them, and the validation, labels and request builders read them. In edit mode
 * onCreate only requests the stored schedule; applyScheduleDetail fills the screen when it
 * arrives, and requestUpdateSchedule later diffs the form against that copy. Picker activities
 * hand their results back through onActivityResult, which replaces the share lists and redraws
 * their bubble rows.
 */
package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.NScheduleWriteBinding
import com.telvetia.meettalk.databinding.TodoWriteRowBinding
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.util.Logger
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.dto.project.Post
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.protocol.schedule.SCHE00001_createSchedule
import com.telvetia.mt.protocol.schedule.SCHE00002_updateSchedule
import com.telvetia.mt.protocol.schedule.SCHE00006_selectScheduleDetail
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.dialog.DateTimePickerDialog
import com.telvetia.mt.ui.dialog.ListDialog
import com.telvetia.mt.ui.organization.OrganizationTreeActivity
import com.telvetia.mt.ui.project.ProjectTopicSelectActivity
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity
import com.telvetia.mt.utils.InputLengthMessageFilter
import com.telvetia.mt.utils.widget.IPopupMenu
import com.telvetia.mt.utils.widget.PopupListMenu
import com.wemeets.meettalk.yura.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.roundToInt

class NScheduleWriteActivity : PermissionActivity() {
    /**
     * Each constant pairs a lead time in minutes (alarmVal, the value sent to the server and kept
     * in btnAlarm.tag) with a message resource; getMenuName supplies the label shown in menus,
     * which is how the enum satisfies IPopupMenu.
     */
    enum class ALARM(val alarmVal: Int, val alarmTalkMsg: Int) : IPopupMenu {
        ALARM_NONE(0, R.string.schedule_talk_alarm_10) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_none
        },
        ALARM_10(10, R.string.schedule_talk_alarm_10) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_10
        },
        ALARM_30(30, R.string.schedule_talk_alarm_30) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_30
        },
        ALARM_60(60, R.string.schedule_talk_alarm_60) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_60
        },
        ALARM_120(120, R.string.schedule_talk_alarm_120) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_120
        },
        ALARM_1440(1440, R.string.schedule_talk_alarm_1440) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_1440
        },
        ALARM_2880(2880, R.string.schedule_talk_alarm_2880) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_2880
        },
        ALARM_10080(10080, R.string.schedule_talk_alarm_10080) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_10080
        };

        companion object {
            fun find(context: Context, alarmVal: Int): String {
                val alarm = values().firstOrNull { it.alarmVal == alarmVal }
                return alarm?.let {
                    context.getString(it.getMenuName())
                } ?: context.getString(R.string.todo_talk_alarm_unknown, alarmVal)
            }

            /**
             * Returns the position in values() order, which is the same order showAlarmMenu lists
             * its items in, so the result can preselect a row; 45 would give -1.
             */
            fun findIndex(alarmVal: Int): Int {
                values().forEachIndexed { index, alarm ->
                    if (alarm.alarmVal == alarmVal) {
                        return index
                    }
                }
                return -1
            }
        }
    }

    /**
     * Assigned by DataBindingUtil in onCreate, so every view access, including the lazy alarmMenu
     * below, has to happen after that point.
     */
    private lateinit var bind: NScheduleWriteBinding

    /**
     * The server copy of the schedule being edited. It stays null until applyScheduleDetail runs,
     * and requestUpdateSchedule compares each field against it to decide what to send.
     */
    private var orgScheduleDto: TaskScheduleDto? = null
    /**
     * Set when the launch intent carries orgScheduleDto. It picks update over create in
     * saveSchedule and switches the screen title.
     */
    private var isModifyMode = false
    /**
     * startDate and endDate hold exactly eight digits (yyyyMMdd) and the time fields six (HHmmss);
     * every substring call in this class relies on those widths.
     */
    private lateinit var startDate: String
    private lateinit var startTime: String
    private lateinit var endDate: String
    private lateinit var endTime: String

    /**
     * These feed the grey, non-removable bubbles and the USERIDNFR_LIST / ROOM_IDs extras sent to
     * the pickers. They are separate from the editable lists below, which are the only ones sent
     * in requests.
     */
    private val orgShareUsers = mutableListOf<UserProfile>()
    private val orgShareRooms = mutableListOf<TalkRoom>()

    /**
     * Editable selections. Bubble taps remove entries from these lists directly, and the picker
     * results replace their contents wholesale.
     */
    private val shareUsers = mutableListOf<UserProfile>()
    private val shareRooms = mutableListOf<TalkRoom>()

    /**
     * -1 means the schedule has no project. Any positive id shows the project rows and hides both
     * share rows.
     */
    private var projectId = -1
    private var projectTitle = ""
    private var projectTopicId = -1
    private var projectTopicTitle = ""

    /**
     * Built on first access because it needs bind.btnAlarm, which exists only after onCreate.
     */
    private val alarmMenu: PopupListMenu<ALARM> by lazy {
        PopupListMenu(this@NScheduleWriteActivity, bind.btnAlarm, ALARM.values())
    }

    /**
     * Installs the response handler on the base class during construction, so every request
     * created later can be given the same handler.
     */
    init {
        handler = ScheduleWriteHandler()
    }

    companion object {
        val TAG = NScheduleWriteActivity::class.java.simpleName

        /**
         * Request codes keep the picker results apart in onActivityResult; the MAX_ values cap the
         * input filters and the share-user picker.
         */
        const val REQUEST_SELECT_SHARE_ROOM = 602
        const val REQUEST_SELECT_SHARE_PROJECT = 603
        const val REQUEST_CODE_ATTACHMENT = 604
        const val REQUEST_SELECT_SHARE_PROJECT_TOPIC = 605

        const val MAX_TITLE = 50
        const val MAX_CONTENT = 2000
        const val MAX_LOCATION = 50
        const val MAX_SHARE_USER = 30

        const val REQUEST_SELECT_TARGET_USER = 600
        const val REQUEST_SELECT_SHARE_USER = 601
    }

    /**
     * Collapses the bubble rows, then opens the organization tree. The current shareUsers go in as
     * the checked list, copied into an ArrayList so the extra can be written, and the fixed users
     * go in by id. The selection returns under REQUEST_SELECT_SHARE_USER.
     */
    private fun startShareUserSelectActivity() {
        updateBubbleHideAll()

        val userIds = orgShareUsers.map { it?.id.toString() }.toTypedArray()

        val intent = Intent(this@NScheduleWriteActivity, OrganizationTreeActivity::class.java).apply {
            putExtra("EXTRA_MAX_SELECT", MAX_SHARE_USER)
            putExtra("EXTRA_CALL_TYPE", 3)
            putExtra("EXTRA_TITLE", getString(R.string.todo_share_user))
            putExtra("EXTRA_CHECK_LIST", ArrayList<UserProfile>().apply {
                addAll(shareUsers)
            })
            putExtra("USERIDNFR_LIST", userIds)
        }
        startActivityForResult(intent, REQUEST_SELECT_SHARE_USER)
    }

    /**
     * Puts both share rows back into their collapsed state, showing only the summary text. It runs
     * before pickers and dialogs open, when the all-day flag toggles and when content gains focus;
     * tapping a title expands the row again.
     */
    private fun updateBubbleHideAll() {
        bind.layoutShareUser.rightTags.visibility = View.GONE
        bind.layoutShareUser.leftTags.visibility = View.GONE

        bind.layoutShareUser.titleText.visibility = View.VISIBLE

        bind.layoutShareRoom.rightTags.visibility = View.GONE
        bind.layoutShareRoom.leftTags.visibility = View.GONE

        bind.layoutShareRoom.titleText.visibility = View.VISIBLE
    }

    /**
     * Draws one share row. Items in staticList become grey bubbles without a delete action in
     * rightTags, and items in list become removable bubbles in leftTags. Because list is the field
     * itself (for example shareUsers), a tap removes the entry from what the next request sends.
     * Example: shareUsers [A, B] with no fixed users shows A and B with the summary "A, B";
     * tapping A leaves [B] and the summary "B"; tapping B hides leftTags and blanks the title.
     */
    private fun <T> updateBubbleLayout(
            layout: TodoWriteRowBinding,
            staticList: MutableList<T>,
            list: MutableList<T>,
            buttonText: (T) -> String,
            summaryText: () -> String,
            delete: (() -> Unit)? = null
    ) {
        // Clears the old bubbles first so that repeated calls do not stack duplicates.
        layout.rightTags.removeAllViews()
        layout.leftTags.removeAllViews()

        // With nothing to show, the row falls back to an empty, visible title text.
        if (list.size == 0 && staticList.size == 0) {
            layout.rightTags.visibility = View.GONE
            layout.leftTags.visibility = View.GONE

            layout.titleText.visibility = View.VISIBLE
            layout.titleText.text = ""
            return
        }

        layout.rightTags.visibility = if (staticList.size > 0) View.VISIBLE else View.GONE

        layout.leftTags.visibility = View.VISIBLE
        layout.titleText.visibility = View.GONE

        // The summary is written even though the title is hidden at this point, so a later
        // updateBubbleHideAll reveals up-to-date text.
        layout.titleText.text = summaryText()

        staticList.forEach {
            val textView = LayoutInflater.from(this)
                    .inflate(R.layout.tv_bubble_no_delete, null) as TextView
            textView.text = buttonText(it)
            textView.setTextColor(Color.parseColor("#949494"))
            layout.rightTags.addView(textView)
        }
        list.forEach {
            val textView = LayoutInflater.from(this)
                    .inflate(R.layout.tv_bubble, null) as TextView
            textView.text = buttonText(it)
            // The listener captures the item and its own view, so each tap removes exactly that
            // entry and then refreshes the summary from what remains.
            textView.setOnClickListener { _ ->
                list.remove(it)
                layout.leftTags.removeView(textView)

                if (list.isEmpty()) {
                    layout.leftTags.visibility = View.GONE
                    if (staticList.isEmpty()) {
                        layout.titleText.text = ""
                        layout.titleText.visibility = View.VISIBLE
                    }
                } else {
                    layout.titleText.text = summaryText()
                }

                delete?.invoke()
            }
            layout.leftTags.addView(textView)
        }
    }

    /**
     * Rebuilds both moments from the string fields and reports whether the end is not before the
     * start; equal moments count as valid. With all-day on, both times are pinned to 01:00:00.000,
     * so only the dates decide. Example: same day, start 090000 and end 083000 gives false
     * normally but true under all-day.
     */
    private fun checkStartEndTimeGap(): Boolean {
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.YEAR, startDate.substring(0, 4).toInt())

        // Calendar months start at zero, so the text "03" becomes 2.
        startCal.set(Calendar.MONTH, startDate.substring(4, 6).toInt() - 1)
        startCal.set(Calendar.DAY_OF_MONTH, startDate.substring(6, 8).toInt())

        if (bind.tbAllDay.isChecked.not()) {
            startCal.set(Calendar.HOUR_OF_DAY, startTime.substring(0, 2).toInt())
            startCal.set(Calendar.MINUTE, startTime.substring(2, 4).toInt())
            startCal.set(Calendar.SECOND, startTime.substring(4, 6).toInt())
        } else {
            startCal.set(Calendar.HOUR_OF_DAY, 1)
            startCal.set(Calendar.MINUTE, 0)
            startCal.set(Calendar.SECOND, 0)
            startCal.set(Calendar.MILLISECOND, 0)
        }

        val endCal = Calendar.getInstance()
        endCal.set(Calendar.YEAR, endDate.substring(0, 4).toInt())
        endCal.set(Calendar.MONTH, endDate.substring(4, 6).toInt() - 1)
        endCal.set(Calendar.DAY_OF_MONTH, endDate.substring(6, 8).toInt())

        if (bind.tbAllDay.isChecked.not()) {
            endCal.set(Calendar.HOUR_OF_DAY, endTime.substring(0, 2).toInt())
            endCal.set(Calendar.MINUTE, endTime.substring(2, 4).toInt())
            endCal.set(Calendar.SECOND, endTime.substring(4, 6).toInt())
        } else {
            endCal.set(Calendar.HOUR_OF_DAY, 1)
            endCal.set(Calendar.MINUTE, 0)
            endCal.set(Calendar.SECOND, 0)
            endCal.set(Calendar.MILLISECOND, 0)
        }

        return endCal.compareTo(startCal) >= 0
    }

    /**
     * Redraws both date labels using the format for the current all-day state, then uses the
     * validity check to gate the save button and colour the end label red when the end is before
     * the start.
     */
    private fun updateEndDateLayout() {
        bind.tvStartDate.text = DateUtils.formatDate(startDate + startTime, if (bind.tbAllDay.isChecked) getString(R.string.talk_schedule_allday_date_format) else getString(R.string.talk_schedule_normal_date_format))

        bind.tvEndDate.text = DateUtils.formatDate(endDate + endTime, if (bind.tbAllDay.isChecked) getString(R.string.talk_schedule_allday_date_format) else getString(R.string.talk_schedule_normal_date_format))

        if (checkStartEndTimeGap()) {
            bind.tvEndDate.setTextColor(Color.parseColor("#474747"))
            bind.btnSave.isEnabled = true
        } else {
            bind.tvEndDate.setTextColor(Color.RED)
            bind.btnSave.isEnabled = false
        }
    }

    /**
     * Hides both project rows when projectId is not positive. Otherwise it shows the titles and
     * offers the topic button only while no topic is chosen. The topic picker's result comes back
     * through onActivityResult, which calls this method again, and that hides the button.
     */
    private fun updateProjectLayout() {
        if (projectId <= 0) {
            bind.layoutProject.visibility = View.GONE
            bind.layoutProjectTopic.visibility = View.GONE
        } else {
            bind.layoutProject.visibility = View.VISIBLE
            bind.tvProject.setText(projectTitle)

            bind.layoutProjectTopic.visibility = View.VISIBLE
            bind.tvProjectTopic.setText(projectTopicTitle)

            if (projectTopicId <= 0) {
                bind.btnTopicAdd.visibility = View.VISIBLE
                // The listener is replaced on every call, and it reads projectId at the moment of
                // the tap.
                bind.btnTopicAdd.setOnClickListener {
                    val intent = Intent(this, ProjectTopicSelectActivity::class.java)
                    intent.putExtra("PROJECT_ID", projectId)
                    startActivityForResult(intent, REQUEST_SELECT_SHARE_PROJECT_TOPIC)
                }
            } else {
                bind.btnTopicAdd.visibility = View.GONE
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateShareRoomLayout() {
        // A schedule tied to a project hides the whole room row and leaves the room lists
        // untouched.
        if (projectId > 0) {
            bind.layoutShareRoom.root.visibility = View.GONE
            return
        }

        updateBubbleLayout(
                bind.layoutShareRoom,
                orgShareRooms,
                shareRooms,
                { it.lastMessage ?: "" },
                { (orgShareRooms + shareRooms).joinToString(", ") { it.lastMessage ?: "" } }
        )
    }

    @SuppressLint("StringFormatMatches")
    private fun updateShareUserLayout() {
        // Same project rule as for rooms: the user row is hidden and the lists are left as they
        // are.
        if (projectId > 0) {
            bind.layoutShareUser.root.visibility = View.GONE
            return
        }

        updateBubbleLayout(
                bind.layoutShareUser,
                orgShareUsers,
                shareUsers,
                { it.name ?: "" },
                { (orgShareUsers + shareUsers).joinToString(", ") { it.name ?: "" } }
        )
    }

    /**
     * Builds the create request from the current form. The request object is prepared with
     * makeTasRequest, sent with sendRequest, and its reply is handled by the create branch of
     * ScheduleWriteHandler.
     */
    private fun requestCreateSchedule() {
        val title = bind.editTitle.text.toString()
        val content = bind.editContent.text.toString()
        val location = bind.editLocation.text.toString()

        // talkAlarm
        val alarm = bind.btnAlarm.tag.toString().toInt()

        val allDay = if (bind.tbAllDay.isChecked) "Y" else "N"

        // The date is 8 digits (yyyyMMdd) and the time is 6 digits (HHmmss). Adding "000" makes a
        // 17-character value, which is what applyScheduleDetail cuts back at 8 and 14, and what
        // requestUpdateSchedule compares against the original.
        val startDateTime = startDate + startTime + "000"
        val endDateTime = endDate + endTime + "000"

        // Only the editable selections are sent. The fixed lists add nothing to the request.
        val userIds = shareUsers.map { it.id }
        val roomIds = shareRooms.map { it.roomId }

        // projectId and projectTopicId are sent as -1 when none is set; the meeting toggle becomes
        // "Y" or "N".
        val requester = SCHE00001_createSchedule((this), handler, title, content, location, alarm, allDay, startDateTime, endDateTime, userIds, roomIds, projectId, projectTopicId, if (bind.tbMeeting.isChecked) "Y" else "N")
        requester.makeTasRequest()
        sendRequest(requester)
    }

    /**
     * Shows a non-cancelable loading dialog. An int "scheduleId" extra in the intent takes
     * precedence over the argument, which serves only as the default. The reply reaches
     * applyScheduleDetail through the handler.
     */
    private fun requestScheduleDetail(scheduleId: Int) {
        dialogManager.showLoadingDialog(false)
        val scheduleId = intent.getIntExtra("scheduleId", scheduleId)
        val requester = SCHE00006_selectScheduleDetail(this@NScheduleWriteActivity, handler, scheduleId)
        requester.makeTasRequest()
        sendRequest(requester)
    }

    private fun requestUpdateSchedule() {
        // Each text field becomes null when it equals the original, so only edits are sent.
        // Example: an unchanged title gives null, while an edited location sends its new text. If
        // orgScheduleDto is still null, no comparison matches and every field is sent.
        val title = if (bind.editTitle.text.toString() == orgScheduleDto?.title) null else bind.editTitle.text.toString()
        val location = if (bind.editLocation.text.toString() == orgScheduleDto?.location) null else bind.editLocation.text.toString()

        val content = if (bind.editContent.text.toString() == orgScheduleDto?.content) null else bind.editContent.text.toString()

        val alarm = bind.btnAlarm.tag.toString().toInt()
        // The alarm follows the same rule: null when the minutes are unchanged.
        val talkAlarm = if (orgScheduleDto?.alarm == alarm) null else alarm
        var allDay: String? = if (bind.tbAllDay.isChecked) "Y" else "N"
        var startDateTime: String? = startDate + startTime + "000"
        var endDateTime: String? = endDate + endTime + "000"

        Logger.d(TAG, "startDate=$startDateTime, orgStartDate=${orgScheduleDto?.startDateTime}")

        // unchanged date settings are not sent
        if (allDay == orgScheduleDto?.allDayYn) {
            // The date fields are dropped only as a set. Changing only the end time still sends
            // all three values: the flag, the start and the end.
            if (startDateTime == orgScheduleDto?.startDateTime) {
                if (endDateTime == orgScheduleDto?.endDateTime) {
                    allDay = null
                    startDateTime = null
                    endDateTime = null
                }
            }
        }

        // Falls back to id 0 when no original was loaded.
        val scheduleId = orgScheduleDto?.scheduleId ?: 0

        // Unlike the text fields, the share lists are sent in full every time, not as a diff.
        val userIds = shareUsers.map { it.id }
        val roomIds = shareRooms.map { it.roomId }

        val requester = SCHE00002_updateSchedule(this, handler, scheduleId, title, content, location, talkAlarm, allDay, startDateTime, endDateTime, userIds, roomIds)
        requester.makeTasRequest()
        sendRequest(requester)
    }

    /**
     * Copies a fetched schedule into the form. The 17-character date-times are cut at 8 and 14
     * into the date and time fields, keeping the previous value when a field is null. Shared users
     * and rooms are rebuilt as UserProfile and TalkRoom objects and appended to the editable
     * lists. The layouts are then refreshed: project first (it needs projectId), then the dates,
     * the shares, and finally a collapse to the summaries.
     */
    private fun applyScheduleDetail(item: TaskScheduleDto) {
        this.orgScheduleDto = item

        bind.tbMeeting.isChecked = orgScheduleDto?.type == "meeting"
        // Locks the meeting toggle, so the schedule type cannot change while editing.
        bind.tbMeeting.isEnabled = false
        // When this changes the checked state, the onCreate listener fires and redraws the labels
        // using the old strings; updateEndDateLayout below runs again with the loaded values.
        bind.tbAllDay.isChecked = (orgScheduleDto?.allDayYn == "Y")

        startDate = orgScheduleDto?.startDateTime?.substring(0, 8) ?: startDate
        startTime = orgScheduleDto?.startDateTime?.substring(8, 14) ?: startTime
        bind.tvStartDate.text = DateUtils.formatDate(orgScheduleDto?.startDateTime, if (orgScheduleDto?.allDayYn == "Y") getString(R.string.talk_schedule_allday_date_format) else getString(R.string.talk_schedule_normal_date_format))

        endDate = orgScheduleDto?.endDateTime?.substring(0, 8) ?: endDate
        endTime = orgScheduleDto?.endDateTime?.substring(8, 14) ?: endTime
        bind.tvEndDate.text = DateUtils.formatDate(orgScheduleDto?.endDateTime, if (orgScheduleDto?.allDayYn == "Y") getString(R.string.talk_schedule_allday_date_format) else getString(R.string.talk_schedule_normal_date_format))

        val alarmVal = orgScheduleDto?.alarm ?: 0
        bind.btnAlarm.text = ALARM.find(this, alarmVal)
        // Stored as an Int for the request builders and for findIndex.
        bind.btnAlarm.tag = alarmVal

        // Appends rather than replaces, so a room already added from the inputRoomInfo extra stays
        // ahead of the loaded rooms.
        shareUsers.addAll(orgScheduleDto?.shareUsers?.map {
            UserProfile().apply {
                this.id = it.userId
                this.name = it.name
                this.position = it.position
                this.deptName = it.deptName
            }
        } ?: emptyList())
        shareRooms.addAll(orgScheduleDto?.shareRooms?.map {
            TalkRoom().apply {
                this.roomId = it.roomId
                // Prefers a non-empty room name and otherwise uses the room's display name.
                this.lastMessage = if (!TextUtils.isEmpty(it.roomName)) it.roomName ?: "" else it.displayName(this@NScheduleWriteActivity)
            }
        } ?: emptyList())

        // The loaded project values override those taken from intent extras in onCreate.
        projectId = orgScheduleDto?.projectId ?: -1
        projectTitle = orgScheduleDto?.projectTitle ?: ""

        projectTopicId = orgScheduleDto?.projectTopicId ?: -1
        projectTopicTitle = orgScheduleDto?.projectTopicTitle ?: ""

        bind.editTitle.setText(orgScheduleDto?.title ?: "")
        bind.editLocation.setText(orgScheduleDto?.location ?: "")
        bind.editContent.setText(orgScheduleDto?.content ?: "")

        updateProjectLayout()

        updateEndDateLayout()

        updateShareUserLayout()
        updateShareRoomLayout()

        updateBubbleHideAll()
    }

    /**
     * Stops with a message when the title is empty. Otherwise it asks for confirmation and, on
     * confirm, shows the loading dialog before sending; the handler dismisses it on reply.
     */
    private fun saveSchedule() {
        if (bind.editTitle.text.isEmpty()) {
            dialogManager.showMessage(getString(R.string.schedule_edit_input_title), getString(R.string.confirm))
            return
        }
        if (isModifyMode) {
            dialogManager.showThreeButtonConfirm(getString(R.string.todo_modify_msg),
                    {
                        dialogManager.showLoading()
                        requestUpdateSchedule()
                    }, getString(R.string.confirm), { }, getString(R.string.no))
        } else {
            dialogManager.showThreeButtonConfirm(getString(R.string.schedule_write_req),
                    {
                        dialogManager.showLoadingDialog(false)
                        requestCreateSchedule()
                    }, getString(R.string.confirm), { }, getString(R.string.no))
        }
    }

    /**
     * Opens a date or date-time picker for one side. It rebuilds both moments from the string
     * fields, measures the gap between them in whole days, and limits the end picker to at most 90
     * days after the start.
     */
    @SuppressLint("SimpleDateFormat")
    private fun showDateTimePicker(isStart: Boolean) {
        updateBubbleHideAll()

        val isAllDay = bind.tbAllDay.isChecked

        val startCal = Calendar.getInstance()

        startCal.set(Calendar.YEAR, startDate.substring(0, 4).toInt())
        startCal.set(Calendar.MONTH, startDate.substring(4, 6).toInt() - 1)
        startCal.set(Calendar.DAY_OF_MONTH, startDate.substring(6, 8).toInt())

        startCal.set(Calendar.HOUR_OF_DAY, startTime.substring(0, 2).toInt())
        startCal.set(Calendar.MINUTE, startTime.substring(2, 4).toInt())
        startCal.set(Calendar.SECOND, startTime.substring(4, 6).toInt())

        val endCal = Calendar.getInstance()

        endCal.set(Calendar.YEAR, endDate.substring(0, 4).toInt())
        endCal.set(Calendar.MONTH, endDate.substring(4, 6).toInt() - 1)
        endCal.set(Calendar.DAY_OF_MONTH, endDate.substring(6, 8).toInt())

        endCal.set(Calendar.HOUR_OF_DAY, endTime.substring(0, 2).toInt())
        endCal.set(Calendar.MINUTE, endTime.substring(2, 4).toInt())
        endCal.set(Calendar.SECOND, endTime.substring(4, 6).toInt())

        // Cloned so that adding 90 days does not move startCal, which onConfirm still uses.
        val maxCalendar = (startCal.clone() as Calendar)

        // The gap is rounded to whole days: start day 1 at 09:00 and end day 3 at 10:00 is 49
        // hours, or 2.04 days, which gives 2.
        val dayGap = ((endCal.timeInMillis - startCal.timeInMillis).toFloat() / (1000f * 60f * 60f * 24f)).roundToInt()

        Logger.d(TAG, "dayGap=$dayGap")

        maxCalendar.add(Calendar.DATE, 90)

        val maxDate = SimpleDateFormat("yyyyMMdd").format(maxCalendar.time)

        // The picker opens at the edited side's current date and time and shows the time part only
        // when all-day is off.
        val dialog = object : DateTimePickerDialog(this@NScheduleWriteActivity, getString(if (isStart) R.string.schedule_start_date else R.string.schedule_end_date), if (isStart) arrayOf(startDate, startTime) else arrayOf(endDate, endTime), !isAllDay) {
            override fun onConfirm(view: View?, position: Int, param: Any?) {
                // The picker returns [date yyyyMMdd, time HHmmss].
                val dateTime = param as Array<String>

                // Passes the candidate start and end strings to DateUtils.showDateTime. With
                // all-day on, the picked date is combined with the existing time.
                DateUtils.showDateTime(if (isStart) {
                    if (bind.tbAllDay.isChecked) {
                        dateTime[0] + startTime
                    } else {
                        dateTime[0] + dateTime[1]
                    }
                } else {
                    startDate + startTime
                })

                DateUtils.showDateTime(if (isStart) {
                    endDate + endTime
                } else {
                    if (bind.tbAllDay.isChecked) {
                        dateTime[0] + endTime
                    } else {
                        dateTime[0] + dateTime[1]
                    }
                })

                // Points to the Calendar being edited. Both Calendars were built when the dialog
                // opened and are captured by this listener.
                val dateCal = if (isStart) startCal else endCal

                dateCal.set(Calendar.YEAR, dateTime[0].substring(0, 4).toInt())
                dateCal.set(Calendar.MONTH, dateTime[0].substring(4, 6).toInt() - 1)
                dateCal.set(Calendar.DAY_OF_MONTH, dateTime[0].substring(6, 8).toInt())

                dateCal.set(Calendar.HOUR_OF_DAY, dateTime[1].substring(0, 2).toInt())
                dateCal.set(Calendar.MINUTE, dateTime[1].substring(2, 4).toInt())
                dateCal.set(Calendar.SECOND, dateTime[1].substring(4, 6).toInt())

                // moving the start keeps the day gap to the end
                if (isStart) {
                    // The end takes the new start date and then moves forward by the old gap,
                    // keeping its own time. Example: a gap of 2 with a new start on day 10 puts
                    // the end on day 12.
                    endCal.set(Calendar.YEAR, dateTime[0].substring(0, 4).toInt())
                    endCal.set(Calendar.MONTH, dateTime[0].substring(4, 6).toInt() - 1)
                    endCal.set(Calendar.DAY_OF_MONTH, dateTime[0].substring(6, 8).toInt())

                    endCal.add(Calendar.DATE, dayGap)
                }

                // Writes back the 8- and 6-digit strings. The month goes from zero-based to
                // one-based, so index 2 becomes "03", and the year is inserted as is.
                startDate = String.format("${startCal.get(Calendar.YEAR)}%02d%02d", startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH))
                startTime = String.format("%02d%02d%02d", startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), startCal.get(Calendar.SECOND))

                endDate = String.format("${endCal.get(Calendar.YEAR)}%02d%02d", endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DAY_OF_MONTH))
                endTime = String.format("%02d%02d%02d", endCal.get(Calendar.HOUR_OF_DAY), endCal.get(Calendar.MINUTE), endCal.get(Calendar.SECOND))

                // Re-validates so that the save button and the end label reflect the new range.
                updateEndDateLayout()
            }
        }

        // Limits apply only to the end picker: no earlier than the start date, no later than start
        // plus 90 days.
        if (!isStart) {
            dialog.setMinDate(startDate)
            dialog.setMaxDate(maxDate)
        }

        dialog.show()
    }

    /**
     * Opens the room picker in response mode. The current shareRooms are marked as checked, and
     * the fixed rooms are passed only when there are any. The choice returns under
     * REQUEST_SELECT_SHARE_ROOM.
     */
    private fun startShareRoomSelectActivity() {
        updateBubbleHideAll()

        val intent = Intent(this@NScheduleWriteActivity, TalkRoomSelectActivity::class.java)
        // shareRooms
        val roomIds = shareRooms.map { it.roomId.toString() }.toTypedArray()

        intent.putExtra("IS_RESPONSE_MODE", true)
        if (orgShareRooms.size > 0) {
            intent.putExtra("ROOM_IDs", orgShareRooms.map { it.roomId.toString() }.toTypedArray())
        }
        intent.putExtra("ROOM_CHECKED_IDs", roomIds)
        intent.putExtra("ROOM_SELECT_TYPE", 5)
        startActivityForResult(intent, REQUEST_SELECT_SHARE_ROOM)
    }

    /**
     * Ignores any result that is not OK, so cancelling a picker keeps the current selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_SELECT_SHARE_USER -> {
                val result = data!!.getParcelableArrayListExtra<UserProfile>("SELECT_LIST")!!
                // The returned list replaces the selection instead of merging with it: picking [C]
                // after [A, B] leaves [C].
                shareUsers.apply {
                    clear()
                    addAll(result)
                }
                updateShareUserLayout()
            }
            REQUEST_SELECT_SHARE_ROOM -> {
                val result = data!!.getParcelableArrayListExtra<TalkRoom>("ROOM_INFOs")!!
                shareRooms.apply {
                    clear()
                    addAll(result)
                }
                updateShareRoomLayout()
            }
            REQUEST_SELECT_SHARE_PROJECT_TOPIC -> {
                val topic = data!!.getSerializableExtra("PROJECT_TOPIC_ITEM") as Post?

                topic?.let {
                    projectTopicId = topic.index
                    projectTopicTitle = topic.createdAt
                    updateProjectLayout()
                }
            }
        }
    }

    /**
     * Asks before leaving and finishes only on confirm. super is not called, so back never closes
     * the screen directly. btnBack routes here as well.
     */
    override fun onBackPressed() {
        dialogManager.showThreeButtonConfirm(getString(if (isModifyMode) R.string.todo_write_cancel else R.string.todo_write_cancel),
                {
                    finish()
                }, getString(R.string.confirm), { }, getString(R.string.cancel))
    }

    /**
     * Shows the alarm choices in enum order, so the chosen index maps straight onto values(). The
     * current tag preselects its row, and which == -1 changes nothing.
     */
    private fun showAlarmMenu() {
        val alarmTitles = ALARM.values().map {
            getString(it.getMenuName())
        }

        dialogManager.showSelectionListWithStyle(alarmTitles.toTypedArray(), false,
                ListDialog.ItemCallback { view, which, value ->
                    if (which != -1) {
                        val alarm = ALARM.values()[which]

                        bind.btnAlarm.setText(alarm.getMenuName())
                        bind.btnAlarm.tag = alarm.alarmVal
                    }
                }, null, getString(R.string.cancel), null, ALARM.findIndex(bind.btnAlarm.tag.toString().toInt()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: every later line and helper reads bind.
        bind = DataBindingUtil.setContentView(this, R.layout.n_schedule_write)

        // This extra only sets the mode and supplies the id; the full details are fetched from the
        // server.
        val orgSchedule = intent.getSerializableExtra("orgScheduleDto") as TaskScheduleDto?
        if (orgSchedule != null) {
            isModifyMode = true
        }

        val content = intent.getStringExtra("inputContent")
        if (content != null) {
            bind.editContent.setText(content)
        }

        val info = intent.getParcelableExtra<TalkRoom>("inputRoomInfo")
        if (info != null) {
            // A room passed in becomes an editable share that the user can remove.
            shareRooms.add(info)
        }

        projectId = intent.getIntExtra("projectId", -1)
        projectTitle = intent.getStringExtra("projectTitle") ?: ""

        projectTopicId = intent.getIntExtra("projectTopicId", -1)
        projectTopicTitle = intent.getStringExtra("projectTopicTitle") ?: ""

        bind.btnBack.setOnClickListener {
            onBackPressed()
        }
        bind.btnSave.setOnClickListener {
            saveSchedule()
        }

        // The toggle changes only the display and validation. The stored strings keep their times.
        bind.tbAllDay.setOnCheckedChangeListener { _, _ ->
            updateBubbleHideAll()
            updateEndDateLayout()
        }

        // Modify
        if (isModifyMode) {
            bind.tvTitle.setText(R.string.schedule_modify)
        }

        bind.layoutStartDate.setOnClickListener {
            showDateTimePicker(true)
        }
        bind.layoutEndDate.setOnClickListener {
            showDateTimePicker(false)
        }

        bind.btnAlarm.setOnClickListener {
            showAlarmMenu()
        }

        bind.layoutShareUser.iconView.setImageResource(R.drawable.list_ic_share)

        bind.layoutShareUser.menuButton.setOnClickListener {
            startShareUserSelectActivity()
        }
        bind.layoutShareUser.dateText.setText(R.string.todo_share_user)

        // Tapping the summary expands the row: fixed items on the right, editable ones on the
        // left. Nothing changes when both lists are empty.
        bind.layoutShareUser.titleText.setOnClickListener {
            updateBubbleHideAll()

            if (shareUsers.size > 0 || orgShareUsers.size > 0) {
                bind.layoutShareUser.rightTags.visibility = if (orgShareUsers.size <= 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                bind.layoutShareUser.leftTags.visibility = if (shareUsers.size <= 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                bind.layoutShareUser.titleText.visibility = View.GONE
            }
        }

        bind.layoutShareRoom.iconView.setImageResource(R.drawable.list_ic_sharechat)

        bind.layoutShareRoom.menuButton.setOnClickListener {
            startShareRoomSelectActivity()
        }
        bind.layoutShareRoom.dateText.setText(R.string.todo_share_room)

        bind.layoutShareRoom.titleText.setOnClickListener {
            updateBubbleHideAll()

            if (shareRooms.size > 0 || orgShareRooms.size > 0) {
                bind.layoutShareRoom.rightTags.visibility = if (orgShareRooms.size <= 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                bind.layoutShareRoom.leftTags.visibility = if (shareRooms.size <= 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                bind.layoutShareRoom.titleText.visibility = View.GONE
            }
        }

        // Default range: the date comes from the first eight characters, and the time keeps the
        // two hour digits with minutes and seconds zeroed. These fields must be set before
        // updateEndDateLayout or the picker reads them.
        val minuteString = DateUtils.getDateTimeString(0, 0, 0, 3, 0)
        startDate = minuteString.substring(0, 8)
        startTime = minuteString.substring(8, 10) + "0000"

        val startOfMinute = DateUtils.getDateTimeString(0, 0, 0, 4, 0)
        endDate = startOfMinute.substring(0, 8)
        endTime = startOfMinute.substring(8, 10) + "0000"

        // Each input filter caps its length and reports the limit through dialogManager with the
        // given title and message.
        bind.editTitle.hint = getString(R.string.schedule_input_title, MAX_TITLE)
        bind.editTitle.filters = arrayOf<InputFilter>(InputLengthMessageFilter(MAX_TITLE
                , this
                , getString(R.string.schedule_title_max_length_title)
                , String.format(getString(R.string.schedule_title_max_length_msg), MAX_TITLE)
                , dialogManager))

        bind.editContent.filters = arrayOf<InputFilter>(InputLengthMessageFilter(MAX_CONTENT
                , this
                , getString(R.string.schedule_content_max_length_title)
                , String.format(getString(R.string.schedule_content_max_length_msg), MAX_CONTENT)
                , dialogManager))

        bind.editLocation.filters = arrayOf<InputFilter>(InputLengthMessageFilter(MAX_LOCATION
                , this
                , getString(R.string.schedule_location_max_length_title)
                , String.format(getString(R.string.schedule_location_max_length_msg), MAX_LOCATION)
                , dialogManager))

        // Gaining focus on the content field collapses the share rows.
        bind.editContent.setOnFocusChangeListener { view, b ->
            if (b) {
                updateBubbleHideAll()
            }
        }

        // In edit mode the rendering waits for the detail reply; a new schedule is drawn right
        // away with its defaults.
        if (isModifyMode) {
            requestScheduleDetail(orgSchedule?.scheduleId ?: 0)
        } else {
            updateProjectLayout()
            updateEndDateLayout()

            updateShareUserLayout()
            updateShareRoomLayout()
        }
    }

    /**
     * Holds the activity; the isFinishing check below stops responses from touching a closing screen.
     */
    @SuppressLint("HandlerLeak")
    private inner class ScheduleWriteHandler : ResponseHandler() {

        /**
         * Calls super first, ignores replies once the screen is finishing, and dismisses the
         * loading dialog for every message before branching on msg.what.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (isFinishing) {
                return
            }

            dialogManager.dismissLoading()

            when (msg.what) {
                // connection failure
                -1 -> dialogManager.showMessageWithDismissListener(getString(R.string.connection_fail), getString(R.string.confirm)) {}
                // schedule detail response
                20493 -> {
                    val scheDeatil = msg.obj as SCHE00006_selectScheduleDetail
                    if (scheDeatil.isSuccess) {
                        // On success the response body is expected to be present, and it fills the
                        // form.
                        applyScheduleDetail(scheDeatil.responseDate!!)
                    } else if (scheDeatil.status == 100) {
                        // Status 100 shows the schedule_delete_suc_msg text and closes the screen
                        // when that message is dismissed.
                        dialogManager.showMessageWithDismissListener(getString(R.string.schedule_delete_suc_msg), getString(R.string.confirm)) {
                            try {
                                if (!isFinishing) {
                                    finish()
                                }
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, scheDeatil.status), getString(R.string.confirm)) {}
                    }
                }
                // create schedule response
                20488 -> {
                    val createSchedule = msg.obj as SCHE00001_createSchedule
                    if (createSchedule.isSuccess) {
                        // Returns RESULT_OK to the caller and closes. A failure shows the status
                        // code and keeps the form open for another attempt.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, createSchedule.status), getString(R.string.confirm)) {}
                    }
                }
                // update schedule response
                20489 -> {
                    val updateSchedule = msg.obj as SCHE00002_updateSchedule
                    if (updateSchedule.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, updateSchedule.status), getString(R.string.confirm)) {}
                    }
                }
            }
        }
    }
}
