package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.NScheduleDetailBinding
import com.telvetia.meettalk.databinding.TodoWriteRowBinding
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.util.StringUtils2
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.schedule.SCHE00003_deleteSchedule
import com.telvetia.mt.protocol.schedule.SCHE00006_selectScheduleDetail
import com.telvetia.mt.protocol.schedule.SCHE00007_updateMeetingAttend
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.telvetia.mt.ui.talk.TalkConversationActivity
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.wemeets.meettalk.yura.R

/**
 * handler, dialogManager, myUserId, context and sendRequest are not declared here and are
 * inherited. The class wires its own response handler into the inherited handler.
 */
class NScheduleDetailActivity : PermissionActivity() {

    /**
     * Assigned in onCreate before the first request goes out, so response handling can always
     * write to it.
     */
    private lateinit var binding: NScheduleDetailBinding
    /**
     * Set to true when the editor returns RESULT_OK, and read by finish to report an edit to the
     * caller. A successful delete clears it so that finish does not replace the delete result with
     * a modify result.
     */
    private var isModified = false
    /**
     * Replaced as a whole on every successful detail response. The attendance response also edits
     * single fields in place.
     */
    private lateinit var scheduleDto: TaskScheduleDto

    init {
        // Assigned in the constructor so that it exists before onCreate builds the first request,
        // because each requester receives the handler when it is constructed.
        handler = @SuppressLint("HandlerLeak")
        object : ResponseHandler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                // Once the activity is finishing, no dialog is shown on its window and the loading
                // dialog is left alone.
                if (isFinishing) {
                    return
                }

                // The loading dialog is dismissed for every message, including what codes that no
                // branch below handles.
                dialogManager.dismissLoading()

                when (msg.what) {
                    // connection failure
                    -1 -> {
                        dialogManager.showMessageWithDismissListener(
                                getString(R.string.connection_fail), getString(R.string.confirm),
                                DialogInterface.OnDismissListener { })
                    }
                    // schedule detail response
                    20493 -> {
                        // msg.obj is expected to be the same requester object that was sent, now
                        // carrying the server's answer.
                        val responseVO = msg.obj as SCHE00006_selectScheduleDetail
                        if (responseVO.isSuccess) {
                            responseScheduleDetail(responseVO.responseDate!!)
                        } else {
                            // Status 100 shows the deletion message, and dismissing it closes the
                            // screen, because the schedule cannot be displayed.
                            if (responseVO.status == 100) {
                                dialogManager.showMessageWithDismissListener(
                                        getString(R.string.schedule_delete_suc_msg),
                                        getString(R.string.confirm),
                                        DialogInterface.OnDismissListener {
                                            // Any exception thrown while finishing from the
                                            // dismiss listener is swallowed.
                                            try {
                                                if (!isFinishing) {
                                                    finish()
                                                }
                                            } catch (e: Exception) {
                                            }
                                        })
                            } else {
                                dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, responseVO.status), getString(R.string.confirm),
                                        DialogInterface.OnDismissListener { })
                            }
                        }
                    }
                    // schedule delete response
                    20490 -> {
                        run {
                            val responseVO = msg.obj as SCHE00003_deleteSchedule
                            if (responseVO.isSuccess) {
                                isModified = false
                                // The caller receives the scheduleId and continuousOrgId that the
                                // server returned, not the ids from this screen's intent.
                                setResult(Activity.RESULT_OK, Intent().putExtra("isDelete", true).putExtra("scheduleId", responseVO.scheduleId).putExtra("continuousOrgId", responseVO.continuousOrgId))
                                finish()
                            } else {
                                // When the delete fails, the error code is shown and the screen
                                // still closes once the dialog is dismissed.
                                dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, responseVO.status), getString(R.string.confirm),
                                        DialogInterface.OnDismissListener {
                                            try {
                                                if (!isFinishing) {
                                                    finish()
                                                }
                                            } catch (e: Exception) {
                                            }
                                        })
                            }
                        }
                    }
                    // meeting attendance response
                    20495 -> {
                        val responseVO = msg.obj as SCHE00007_updateMeetingAttend
                        if (responseVO.isSuccess) {
                            // Only the local copy is updated and the buttons are redrawn. There is
                            // no new detail request.
                            scheduleDto.meetingAttendYn = responseVO.meetingAttendYn
                            updateMeetingBtn()
                        } else {
                            // Status 300 marks the meeting as not enabled, so updateMeetingBtn
                            // disables both attendance buttons before the message is shown.
                            if (responseVO.status == 300) {
                                scheduleDto!!.meetingEnabledYn = "N"
                                updateMeetingBtn()
                                dialogManager.showMessageWithDismissListener(getString(R.string.schedule_meeting_started), getString(R.string.confirm),
                                        DialogInterface.OnDismissListener { })
                            } else {
                                dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, responseVO.status), getString(R.string.confirm),
                                        DialogInterface.OnDismissListener { })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The request is built inside the dismiss listener passed to showConfirm. It sends the loaded
     * schedule's id together with the intent's "scheduleId", which is 0 if that extra is absent.
     */
    private fun requestDelete() {
        dialogManager.showConfirm(getString(R.string.schedule_delete_msg), DialogInterface.OnDismissListener {
            dialogManager.showLoadingDialog(false)
            val request: TALKTasRequester = SCHE00003_deleteSchedule(this@NScheduleDetailActivity, handler, scheduleDto!!.scheduleId, intent.getIntExtra("scheduleId", 0))
            request.makeTasRequest()
            sendRequest(request)
        })
    }

    /**
     * The choice is sent as "Y" or "N". The reply is handled in the handler's attendance branch.
     */
    private fun requestMeetingAttend(isAttend: Boolean) {
        var message = if (isAttend) getString(R.string.schedule_meeting_attend_msg) else getString(R.string.schedule_meeting_no_attend_msg)
        dialogManager.showConfirm(message, DialogInterface.OnDismissListener {
            dialogManager.showLoadingDialog(false)
            val attendYn = if (isAttend) "Y" else "N"
            val request: TALKTasRequester = SCHE00007_updateMeetingAttend(this@NScheduleDetailActivity, handler, scheduleDto.scheduleId, attendYn)
            request.makeTasRequest()
            sendRequest(request)
        })
    }

    /**
     * Called from onCreate and again after a successful edit. The id comes from the launching
     * intent, with 0 as the default.
     */
    private fun requestScheduleDetail() {
        dialogManager.showLoadingDialog(false)
        val request: TALKTasRequester = SCHE00006_selectScheduleDetail(this@NScheduleDetailActivity, handler, intent.getIntExtra("scheduleId", 0))
        request.makeTasRequest()
        sendRequest(request)
    }

    /**
     * Fills the whole screen from one response, so it can run again after an edit without leaving
     * stale content behind.
     */
    private fun responseScheduleDetail(vo: TaskScheduleDto) {
        scheduleDto = vo

        // endDateTime must hold at least 8 characters, or substring throws. Those leading yyyyMMdd
        // digits are read as a number, so an earlier day always gives a smaller value than
        // today's.
        val splitEndTime = vo.endDateTime.substring(0, 8)

        val checkEndTime = StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMdd"))
        val startTime = splitEndTime.toLong()
        // A schedule whose end day is before today gets the grey title colour.
        if (startTime < checkEndTime) {
            binding.tvScheduleTitle.setTextColor(ContextCompat.getColor(this, R.color.RGB_FFB6B6B6))
        } else {
            val dateType = DateUtils.getDateType(splitEndTime)
            if (dateType != DateUtils.TYPE_DEFAULT || dateType == DateUtils.EXTRA_TYPE) {
                binding.tvScheduleTitle.setTextColor(ContextCompat.getColor(this, R.color.RGB_FF232323))
            } else {
                binding.tvScheduleTitle.setTextColor(ContextCompat.getColor(this, R.color.RGB_FF232323))
            }
        }

        // Chooses between the single-day and the multi-day time layouts below.
        val isOtherDay = vo.startDate != vo.endDate
        binding.tvCreator.text = when (vo.category) {
            8 -> getString(R.string.schedule_category_private)
            else -> getString(R.string.schedule_writer)
        }
        binding.tvScheduleTitle.text = vo.getTitle(this)

        binding.tvLocation.text = vo.location
        binding.tvContent.text = vo.content
        binding.tvCreatorUser.text = vo.creatorName
        binding.tvAlarm.text = NScheduleWriteActivity.ALARM.find(this, vo.alarm)

        // A multi-day all-day schedule shows "start ~ end" in the all-day pattern. A multi-day
        // timed schedule puts the end on a second line. A single all-day schedule shows only the
        // start. A single-day timed schedule formats its end with the separate
        // talk_schedule_time_text pattern.
        binding.tvTime.text = if (isOtherDay) {
            if (vo.allDayYn == "Y") {
                String.format("%s ~ %s",
                        DateUtils.formatDate(vo.startDateTime, getString(R.string.talk_schedule_allday_date_format)),
                        DateUtils.formatDate(vo.endDateTime, getString(R.string.talk_schedule_allday_date_format)))
            } else {
                String.format("%s\n~ %s",
                        DateUtils.formatDate(vo.startDateTime, getString(R.string.talk_schedule_normal_date_format)),
                        DateUtils.formatDate(vo.endDateTime, getString(R.string.talk_schedule_normal_date_format)))
            }
        } else {
            if (vo.allDayYn == "Y") {
                DateUtils.formatDate(vo.startDateTime, getString(R.string.talk_schedule_allday_date_format))
            } else {
                String.format("%s ~ %s",
                        DateUtils.formatDate(vo.startDateTime, getString(R.string.talk_schedule_normal_date_format)),
                        DateUtils.formatDate(vo.endDateTime, getString(R.string.talk_schedule_time_text)))
            }
        }

        // The menu is shown only when creatorId equals myUserId.
        binding.layoutMenu.visibility = if (vo.creatorId == myUserId) View.VISIBLE else View.GONE

        // Scope 1 hides delete and modify, even when the creator's menu is visible.
        if (vo.scope == 1) {
            binding.btnDelete.visibility = View.GONE
            binding.btnModify.visibility = View.GONE
        } else {
            binding.btnDelete.visibility = View.VISIBLE
            binding.btnModify.visibility = View.VISIBLE
        }

        // Each share row is rebuilt first. updateBubbleHideAll then also clears both checkboxes,
        // so a row left expanded before a reload goes back to its summary and its checkbox state
        // matches.
        updateProjectLayout()
        updateShareUserLayout()
        updateShareRoomLayout()
        updateBubbleHideAll()

        // findRoomIds runs local room lookups for every shared room and user, so its result drives
        // the go-to-room button here.
        val roomIds = findRoomIds()
        if (roomIds.size == 0) {
            binding.btnGoRoom.visibility = View.GONE
        } else {
            binding.btnGoRoom.visibility = View.VISIBLE
        }

        // For category 4 with a single id, that room is looked up again, and the button is hidden
        // if no room is found.
        if (vo.category == 4 && roomIds.size <= 1) {
            if (roomIds.size == 0) {
                binding.btnGoRoom.visibility = View.GONE
            } else if (roomIds.size == 1) {
                val room: TalkRoom? = TalkDAOFactory.getRoomInfo2(this, Integer.parseInt(roomIds[0]), myUserId)
                if (room == null) {
                    binding.btnGoRoom.visibility = View.GONE
                }
            }
        }

        updateMeetingBtn()
    }

    /**
     * The room is read from local data. If it is not there, the user gets a toast instead of a
     * blank conversation screen.
     */
    private fun startConversationActivity(roomId: Int) {
        val roomVo = TalkDAOFactory.getRoomInfo2(this, roomId, myUserId)
        if (roomVo == null) {
            Toast.makeText(this, getString(R.string.talkroom_not_found), Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(context, TalkConversationActivity::class.java)
        intent.putExtra("IS_MYTALK", false)
        intent.putExtra("ROOM_INFO", roomVo)
        startActivity(intent)
    }

    private fun startMeetingAttendActivity() {
        // The extra is passed as an Int, converted from the DTO's scheduleId.
        startActivity(Intent(this, NScheduleMeetingAttendActivity::class.java).putExtra("scheduleId", scheduleDto.scheduleId.toInt()))
    }

    private fun startModifyActivity() {
        val intent = Intent(this, NScheduleWriteActivity::class.java)
        // The editor gets the loaded DTO to prefill from.
        intent.putExtra("orgScheduleDto", scheduleDto)
        // Request code REQ_WRITE is the one onActivityResult reacts to.
        startActivityForResult(intent, NScheduleMainActivity.REQ_WRITE)
    }

    /**
     * The current user opens their own settings profile. Anyone else opens the organization detail
     * dialog with a UserProfile that has only type 0 and the id set.
     */
    private fun startProfileActivity(userId: Int) {
        val intent: Intent
        if (userId == myUserId) {
            intent = Intent(context, SettingsMyProfileActivity::class.java)
        } else {
            val dto = UserProfile()
            dto.type = 0
            dto.id = userId

            intent = Intent(this, OrganizationDetailDialog::class.java)
            intent.putExtra("PROFILE_DATA", dto)
            intent.putExtra("IS_TALK_DISABLE", false)
            intent.putExtra("IS_LOCAL", false)
        }
        startActivity(intent)
    }

    private fun startRoom() {
        when (scheduleDto.category) {
            4 -> {
                val roomIds = findRoomIds()

                // With no room a toast is shown. With one room it opens directly. With several the
                // user picks one in the room select screen.
                when (roomIds.size) {
                    0 -> {
                        Toast.makeText(this, getString(R.string.talkroom_not_found), Toast.LENGTH_SHORT).show()
                    }
                    1 -> {
                        startConversationActivity(Integer.parseInt(roomIds[0]))
                    }
                    else -> {
                        val intent = Intent(this@NScheduleDetailActivity, TalkRoomSelectActivity::class.java)
                        intent.putExtra("IS_RESPONSE_MODE", true)
                        // The room select screen gets the ids as a String array together with
                        // select type 7.
                        val array = roomIds.toTypedArray()
                        intent.putExtra("ROOM_IDs", array)
                        intent.putExtra("ROOM_SELECT_TYPE", 7)
                        startActivity(intent)
                    }
                }
            }
            1 -> {
                // The project screen is addressed by a class name string, so renaming that class
                // is not caught at compile time.
                val intent = Intent().setClassName(this, "com.telvetia.mt.ui.project.ProjectSubMainActivity")
                intent.flags =  (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("PROJECT_ID", scheduleDto.projectId)

                startActivityForResult(intent, 5570)
            }
            2 -> {
                val intent = Intent(this, TodoDetailActivity::class.java)
                intent.putExtra("todoId", scheduleDto.todoId)
                startActivityForResult(intent, NScheduleSearchActivity.REQ_TODO_DETAIL)
            }
        }
    }

    /**
     * Collapses both share rows to their summary text. Both checkboxes are cleared to match.
     */
    private fun updateBubbleHideAll() {
        binding.todoWriteRow2.checkBox.isChecked = false
        binding.todoWriteRow1.checkBox.isChecked = false
        binding.todoWriteRow2.leftTags.visibility = View.GONE
        binding.todoWriteRow2.titleText.visibility = View.VISIBLE
        binding.todoWriteRow1.leftTags.visibility = View.GONE
        binding.todoWriteRow1.titleText.visibility = View.VISIBLE
    }

    /**
     * Fills one share row from a list. The old bubbles are removed first so that a reload does not
     * duplicate them. An empty list hides the whole row, so summary is only called on a non-empty
     * list, which is why the summary lambdas can safely index element 0.
     */
    private fun <T: Any> updateBubbleLayout(
            layout: TodoWriteRowBinding,
            vo: MutableList<T>,
            mapper: (T) -> String,
            summary: () -> String,
            click: ((T) -> Unit)? = null
    ) {
        layout.leftTags.removeAllViews()
        if (vo.size == 0) {
            layout.root.visibility = View.GONE
        } else {
            layout.root.visibility = View.VISIBLE
            layout.checkBox.visibility = View.VISIBLE
            // A freshly filled row starts collapsed, showing the summary text instead of the
            // bubbles.
            layout.leftTags.visibility = View.GONE
            layout.titleText.visibility = View.VISIBLE
            layout.titleText.text = summary()

            for (item in vo) {
                // Each item gets its own bubble, inflated with no parent and added to leftTags. A
                // tap calls click for that item, if click was given.
                val bubbleText = LayoutInflater.from(this).inflate(R.layout.tv_bubble_no_delete, null) as TextView
                bubbleText.text = mapper(item)
                bubbleText.setOnClickListener { click?.invoke(item) }
                layout.leftTags.addView(bubbleText)
            }
        }
    }

    /**
     * Both meeting controls are hidden first, so repeated calls after an attendance change start
     * from the same state. Click listeners are set again on every call.
     */
    private fun updateMeetingBtn() {
        binding.layoutMeeting.visibility = View.GONE
        binding.btnMeetingMember.visibility = View.GONE

        if (scheduleDto.type == "meeting") {
            binding.btnMeetingMember.visibility = View.VISIBLE
            binding.btnMeetingEn.setOnClickListener { requestMeetingAttend(true) }
            binding.btnMeetingEx.setOnClickListener { requestMeetingAttend(false) }
            binding.btnMeetingMember.setOnClickListener { startMeetingAttendActivity() }
            // The attendance row appears only for users other than the creator. The member list
            // button appears for everyone on a meeting.
            if (scheduleDto.creatorId != myUserId) {
                binding.layoutMeeting.visibility = View.VISIBLE
                if (scheduleDto.creatorId == myUserId) {
                    binding.btnMeetingEn.visibility = View.GONE
                    binding.btnMeetingEx.visibility = View.GONE
                } else {
                    binding.btnMeetingEn.visibility = View.VISIBLE
                    binding.btnMeetingEx.visibility = View.VISIBLE

                    // The comparison is case-sensitive, so only an uppercase "Y" marks the user as
                    // attending. The two selectors are swapped to highlight the current answer.
                    if (scheduleDto.meetingAttendYn.equals("Y", ignoreCase = false)) {
                        binding.btnMeetingEn.setBackgroundResource(R.drawable.btn_meeting_attend_selector)
                        binding.btnMeetingEx.setBackgroundResource(R.drawable.btn_meeting_none_attend_selector)
                    } else {
                        binding.btnMeetingEn.setBackgroundResource(R.drawable.btn_meeting_none_attend_selector)
                        binding.btnMeetingEx.setBackgroundResource(R.drawable.btn_meeting_attend_selector)
                    }
                    // The buttons are only ever disabled here, never re-enabled.
                    if (!scheduleDto.meetingEnabledYn.equals("Y", ignoreCase = false)) {
                        binding.btnMeetingEn.isEnabled = false
                        binding.btnMeetingEx.isEnabled = false
                    }
                }
            }
        }
    }

    private fun updateProjectLayout() {
        // 프로젝트 정보가 없으면 버튼은 숨기고 데이터가 있다면 프로젝트 명을 보여준다.
        if (scheduleDto.projectId <= 0) {
            binding.layoutProject.visibility = View.GONE
        } else {
            binding.layoutProject.visibility = View.VISIBLE
            binding.tvProject.text = scheduleDto.projectTitle
        }

        // A topic id of 0 or less hides the topic row, in the same way as the project row.
        if (scheduleDto.projectTopicId <= 0) {
            binding.layoutProjectTopic.visibility = View.GONE
        } else {
            binding.layoutProjectTopic.visibility = View.VISIBLE
            binding.tvProjectTopic.text = scheduleDto.projectTopicTitle
        }
    }

    /**
     * The summary for several rooms is the first room's name plus the number of others, so three
     * rooms give the first name and 2. A bubble tap opens that room's conversation, or shows a
     * toast if the room is not in local data.
     */
    private fun updateShareRoomLayout() {
        updateBubbleLayout(
                binding.todoWriteRow1,
                scheduleDto.shareRooms,
                { it -> it.displayName(this) },
                {
                    if (scheduleDto.shareRooms.size > 1) {
                        getString(
                                R.string.talk_write_multi_room_name,
                                scheduleDto.shareRooms[0].displayName(this),
                                scheduleDto.shareRooms.size - 1)
                    } else {
                        scheduleDto.shareRooms[0].displayName(this)
                    } },
                { item ->
                    val room = TalkDAOFactory.getRoomInfo2(this, item.roomId, myUserId)
                    if (room == null) {
                        Toast.makeText(this, getString(R.string.talkroom_not_found), Toast.LENGTH_SHORT).show()
                        // This returns from the click lambda only, not from updateShareRoomLayout.
                        return@updateBubbleLayout
                    }

                    val intent = Intent(context, TalkConversationActivity::class.java)
                    intent.putExtra("IS_MYTALK", false)
                    intent.putExtra("ROOM_INFO", room)
                    startActivity(intent)
                }
        )
    }

    /**
     * The lint check is suppressed because the count of other users is passed as a String. For
     * example, four users give "3".
     */
    @SuppressLint("StringFormatMatches")
    private fun updateShareUserLayout() {
        updateBubbleLayout(
                binding.todoWriteRow2,
                scheduleDto.shareUsers,
                { item -> item.displayName() },
                {
                    if (scheduleDto.shareUsers.size > 1)
                        getString(
                                R.string.talk_multi_title,
                                scheduleDto.shareUsers[0].displayName(),
                                (scheduleDto.shareUsers.size - 1).toString())
                    else
                        scheduleDto.shareUsers[0].displayName() },
                { item ->
                    startProfileActivity(item.userId)
                }
        )
    }

    /**
     * Builds the go-to-room list. It starts with the shared rooms' ids and adds the room found for
     * each shared user's id, then keeps only the ids whose room exists locally.
     */
    private fun findRoomIds(): List<String> {
        val roomIds = scheduleDto.shareRooms!!.map { d -> d.roomId.toString() }.toMutableList()
        roomIds.addAll(scheduleDto.shareUsers!!.mapNotNull { user ->
            TalkDAOFactory.getRoomInfoByMembers(this, user.userId.toString(), 0, 10, 0, myUserId)
        }.map { room ->
            room.roomId.toString()
        }.toMutableList())

        val roomIdSet = roomIds.filter { roomId ->
            TalkDAOFactory.getRoomInfo2(this, roomId.toInt(), myUserId) != null
        }.toMutableList()

        // The creator's room is added after the existence filter, so it is not checked again here.
        var myRoomId: TalkRoom? = null
        // When creatorId is not myUserId, the room found under the creator's id is added as well.
        if (scheduleDto.creatorId != myUserId) {
            myRoomId = TalkDAOFactory.getRoomInfoByMembers(this, scheduleDto.creatorId.toString(), 0, 10, 0, myUserId)
            if (myRoomId != null)
                roomIdSet.add(myRoomId.roomId.toString())
        }

        // toSet removes duplicates and keeps the first-seen order. For example, shared room 5 and
        // user rooms 5 and 9, with 9 missing locally, give [5]. A creator room of 5 still leaves
        // [5].
        return roomIdSet.toSet().toMutableList<String>()
    }

    /**
     * Every way of closing, including the back button, passes through here. The modify result uses
     * the intent's scheduleId, not the loaded DTO's.
     */
    override fun finish() {
        if (isModified) {
            setResult(Activity.RESULT_OK, Intent().putExtra("isModify", true).putExtra("scheduleId", intent.getIntExtra("scheduleId", 0)))
        }
        super.finish()
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // Setup is done in onCreate.
    }

    /**
     * Results that are not RESULT_OK are ignored. A saved edit marks the screen modified and
     * reloads the detail, so the view shows what the editor stored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            NScheduleMainActivity.REQ_WRITE -> {
                isModified = true
                requestScheduleDetail()
            }
        }
    }

    /**
     * The binding and all click wiring are set up before requestScheduleDetail, because its
     * response writes straight into the binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.n_schedule_detail)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnModify.setOnClickListener { startModifyActivity() }
        binding.btnDelete.setOnClickListener { requestDelete() }
        binding.btnGoRoom.setOnClickListener { startRoom() }

        binding.todoWriteRow2.iconView.setImageResource(R.drawable.list_ic_share)
        binding.todoWriteRow2.menuButton.visibility = View.GONE
        binding.todoWriteRow2.dateText.setText(R.string.todo_share_user)
        // Tapping the summary text flips the checkbox. The checkbox listener then swaps between
        // the bubbles and the summary.
        binding.todoWriteRow2.titleText.setOnClickListener { binding.todoWriteRow2.checkBox.isChecked = !binding.todoWriteRow2.checkBox.isChecked }
        binding.todoWriteRow2.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.todoWriteRow2.leftTags.visibility = View.VISIBLE
                binding.todoWriteRow2.titleText.visibility = View.GONE
            }
            else {
                binding.todoWriteRow2.leftTags.visibility = View.GONE
                binding.todoWriteRow2.titleText.visibility = View.VISIBLE
            }
        }
        binding.todoWriteRow1.iconView.setImageResource(R.drawable.list_ic_sharechat)
        binding.todoWriteRow1.menuButton.visibility = View.GONE
        binding.todoWriteRow1.dateText.setText(R.string.todo_share_room)
        binding.todoWriteRow1.titleText.setOnClickListener { binding.todoWriteRow1.checkBox.isChecked = !binding.todoWriteRow1.checkBox.isChecked }
        // When checked, the row shows the room bubbles. When unchecked, it shows the one-line
        // summary again.
        binding.todoWriteRow1.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.todoWriteRow1.leftTags.visibility = View.VISIBLE
                binding.todoWriteRow1.titleText.visibility = View.GONE
            }
            else {
                binding.todoWriteRow1.leftTags.visibility = View.GONE
                binding.todoWriteRow1.titleText.visibility = View.VISIBLE
            }
        }

        // The loading dialog opens here. It is dismissed by whichever handler message arrives
        // first.
        requestScheduleDetail()
    }
    companion object {
        val TAG = NScheduleDetailActivity::class.java.simpleName
    }
}
