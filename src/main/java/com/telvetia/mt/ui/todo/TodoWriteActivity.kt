/*
 * Lets the user write a new to-do or edit an existing one, then sends it to the server. onCreate
 * picks the mode from the "orgTodoDto" extra: create mode fills the form from intent extras, and
 * modify mode asks for the to-do detail and fills the form in responseTodoDetail. Picker screens
 * return through onActivityResult into shared lists (target user, share users, share rooms,
 * attachments), and each update*Layout method redraws its row from them. On save, uploadAttache
 * uploads the new attachments one at a time and passes the collected file ids to the create or
 * update request. ResultHandler receives each server response and finishes the screen with
 * RESULT_OK after a save.
 */
package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvetia.meettalk.databinding.LayoutAttachRowBinding
import com.telvetia.meettalk.databinding.TodoWriteBinding
import com.telvetia.meettalk.databinding.TodoWriteRowBinding
import com.telvetia.mt.app.AppConfig
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.BitmapUtil
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.util.FileUtils2
import com.telvetia.mt.util.Logger
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.model.AttachFile
import com.telvetia.mt.model.BaseResponse
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.model.talk.TalkRoom
import com.telvetia.mt.dto.project.ProjectMemberItemDto
import com.telvetia.mt.dto.project.Post
import com.telvetia.mt.dto.task.TaskAttacheDto
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.net.http.FileTransferClient
import com.telvetia.mt.net.http.MultipartRequest
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.protocol.talk.PPTALK103Requester
import com.telvetia.mt.protocol.todo.TODO00001_createTodo
import com.telvetia.mt.protocol.todo.TODO00003_selectTodoDetail
import com.telvetia.mt.protocol.todo.TODO00005_updateTodo
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.attach.AttachmentLoadActivity
import com.telvetia.mt.ui.attach.AttachmentType
import com.telvetia.mt.ui.component.ItemPopupMenu
import com.telvetia.mt.ui.dialog.DateTimePickerDialog
import com.telvetia.mt.ui.organization.OrganizationTreeActivity
import com.telvetia.mt.ui.project.ProjectMemberActivity
import com.telvetia.mt.ui.project.ProjectTopicSelectActivity
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity
import com.telvetia.mt.ui.talk.menu.AttachOption
import com.telvetia.mt.ui.todo.TodoDefine.TodoStatus
import com.telvetia.mt.utils.FileUrlUtil
import com.telvetia.mt.utils.InputLengthMessageFilter
import com.telvetia.mt.utils.TempFileUtil
import com.telvetia.mt.utils.widget.CommonWebView
import com.telvetia.mt.utils.widget.IPopupMenu
import com.telvetia.mt.utils.widget.PopupListMenu
import com.wemeets.meettalk.yura.R
import org.apache.commons.io.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

/**
 * <pre>
 * 할일 작성 화면
 * </pre>
 */
class TodoWriteActivity : PermissionActivity() {
    private lateinit var bind: TodoWriteBinding
    /**
     * To-do loaded from the detail response; null in create mode, and both requestUpdateTodo and
     * updateStatusLayout read and change it.
     */
    private var orgTodoDto: TodoDto? = null
    private var isModifyMode = false

    // 종료일자 변경 여부
    private var isChangeEndDate = false
    /**
     * Chosen end day as yyyyMMdd, or empty when no end date is set; set to empty in onCreate
     * before any layout update reads it.
     */
    private lateinit var endDate: String
    /**
     * Chosen end time as HHmmss, always set and cleared together with endDate.
     */
    private lateinit var endTime: String

    /**
     * Person the to-do is assigned to; when null, requestCreateTodo sends the user's own id
     * instead.
     */
    private var targetUser: UserProfile? = null
    /**
     * Per-file size limit of 20 × 1024 × 1024 = 20971520 bytes, passed to the attachment picker
     * for every option except the photo album, which passes -1.
     */
    private var attachmentFileSize = 20 * 1024 * 1024L

    // Android 11 이상에서 첨부파일을 복사해 두는 임시 파일 관리
    private val tempFileUtil = TempFileUtil(this, "TodoTemp")

    /**
     * <pre>
     * 기존 구성원
     * </pre>
     */
    private val orgShareUsers: MutableList<UserProfile> = ArrayList()

    /**
     * <pre>
     * 기존 그룹대화방
     * </pre>
     */
    private val orgShareRooms: MutableList<TalkRoom> = ArrayList()

    /**
     * <pre>
     * 기존 첨부목록 (수정모드용)
     * </pre>
     */
    private val orgAttacheList: MutableList<TaskAttacheDto> = ArrayList()

    /**
     * <pre>
     * 기존 첨부파일 삭제
     * </pre>
     */
    private val orgRemoveAttacheList: MutableList<Int> = ArrayList()

    /**
     * <pre>
     * 종료일자 변경사유
     * </pre>
     */
    private var reason = ""

    /**
     * <pre>
     * 구성원
     * </pre>
     */
    private val shareUsers: MutableList<UserProfile> = ArrayList()

    /**
     * <pre>
     * 그룹대화방
     * </pre>
     */
    private val shareRooms: MutableList<TalkRoom> = ArrayList()

    /**
     * <pre>
     * 첨부파일
     * </pre>
     */
    private val attacheList: MutableList<AttachFile> = ArrayList()

    /**
     * Chat room id passed by the caller; in create mode a positive id is looked up locally and
     * added to shareRooms.
     */
    private var roomId = -1
    private var memberType = -1
    /**
     * Project the to-do belongs to. Zero or less means no project, which shows the share rows and
     * hides the project rows; a positive value also switches target selection to project members.
     */
    private var projectId = -1
    private var projectTitle = ""
    /**
     * Topic inside the project; zero or less makes the topic picker button visible.
     */
    private var projectTopicId = -1
    private var projectTopicTitle = ""

    /**
     * Lazy because bind is only set in onCreate; the popup lists attachment options and reports
     * the choice to optionClick.
     */
    private val optionMenu by lazy { ItemPopupMenu(this, bind.root, optionClick) }

    /**
     * Lazy for the same reason; anchored to the alarm button and built from every ALARM entry.
     */
    private val alarmMenu by lazy { PopupListMenu(this, bind.moreLayout.btnStartPicker, ALARM.values()) }

    /**
     * <pre>
     * 파일 선택 처리
     * </pre>
     */
    private val optionClick = ItemPopupMenu.OnItemSelectedListener { item ->
        when (item as AttachOption) {
            // The image picker is limited to the slots left out of ten, counting new and existing
            // attachments (3 attached leaves 7), and receives the paths of images already chosen
            // (content type 0).
            AttachOption.PHOTO_ALBUM -> {
                AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.IMAGE, 10 - attachTotalCount, -1L, makeAttachPathList(0), REQUEST_CODE_ATTACHMENT)
            }
            // Video picking allows one file per pick, with the per-file size limit.
            AttachOption.VIDEO_ALBUM -> {
                AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.VIDEO, 1, attachmentFileSize, null, REQUEST_CODE_ATTACHMENT)
            }
            // Documents share the ten-slot limit and receive the paths of documents already chosen
            // (content type 3).
            AttachOption.FILE_ALBUM -> {
                AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.DOCUMENT, 10 - attachTotalCount, attachmentFileSize, makeAttachPathList(3), REQUEST_CODE_ATTACHMENT)
            }
            // Camera, video capture and recording pass -1 as the count and no preselected paths.
            AttachOption.TAKE_PHOTO -> {
                AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.CAMERA_IMAGE, -1, attachmentFileSize, null, REQUEST_CODE_ATTACHMENT)
            }
            AttachOption.TALK_VIDEO -> {
                AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.CAMERA_VIDEO, -1, attachmentFileSize, null, REQUEST_CODE_ATTACHMENT)
            }
            AttachOption.RECORD -> {
                AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.AUDIO_RECODING, -1, attachmentFileSize, null, REQUEST_CODE_ATTACHMENT)
            }
            else -> {}
        }
    }

    /**
     * Installs the response handler held by the base activity, so every requester built with
     * handler reports back to ResultHandler.
     */
    init {
        handler = ResultHandler()
    }

    /**
     * Alarm choices. alarmVal is the number stored in the alarm button's tag and sent in the
     * create request, and getMenuName gives the label resource.
     */
    enum class ALARM(val alarmVal: Int) : IPopupMenu {
        ALARM_NONE(0) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_none
        },
        ALARM_10(10) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_10
        },
        ALARM_30(30) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_30
        },
        ALARM_60(60) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_60
        },
        ALARM_120(120) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_120
        },
        ALARM_1440(1440) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_1440
        },
        ALARM_2880(2880) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_2880
        },
        ALARM_10080(10080) {
            override fun getMenuName(): Int = R.string.todo_talk_alarm_10080
        };

        companion object {
            fun find(context: Context, alarmVal: Int): String {
                val alarm = values()
                    .firstOrNull { it.alarmVal == alarmVal }
                return if (alarm == null) {
                    context.getString(R.string.todo_talk_alarm_unknown, alarmVal)
                } else {
                    context.getString(alarm.getMenuName())
                }
            }

            /**
             * Position of the value in values(), or -1 when none matches; used as the preselected
             * row of the alarm dialog.
             */
            fun findIndex(alarmVal: Int): Int {
                return values().indexOfFirst { it.alarmVal == alarmVal }
            }
        }
    }

    /**
     * <pre>
     * 첨부 메뉴 표시
     * </pre>
     */
    private fun showAttachePopup() {
        AppInfo.setupWebView(this, bind.webview)
        // Items are rebuilt from AttachOption.getAvailableItems on every open, then the popup is
        // refreshed and shown, and any expanded bubble rows are collapsed afterwards.
        optionMenu.setItems(AttachOption.getAvailableItems())
        optionMenu.refresh()
        optionMenu.show()
        updateBubbleHideAll()
    }

    /**
     * <pre>
     * 대상/구성원/그룹대화방 버블 모두 숨김 처리
     * </pre>
     */
    private fun updateBubbleHideAll() {
        // Hides both tag areas and shows the summary line for each of the three bubble rows, so a
        // row's bubbles are only visible after its summary is tapped.
        bind.moreLayout.layoutTarget.rightTags.visibility = View.GONE
        bind.moreLayout.layoutTarget.leftTags.visibility = View.GONE
        bind.moreLayout.layoutTarget.titleText.visibility = View.VISIBLE
        bind.moreLayout.layoutShareUser.rightTags.visibility = View.GONE
        bind.moreLayout.layoutShareUser.leftTags.visibility = View.GONE
        bind.moreLayout.layoutShareUser.titleText.visibility = View.VISIBLE
        bind.moreLayout.layoutShareRoom.rightTags.visibility = View.GONE
        bind.moreLayout.layoutShareRoom.leftTags.visibility = View.GONE
        bind.moreLayout.layoutShareRoom.titleText.visibility = View.VISIBLE
    }

    /**
     * <pre>
     * 종료일자 textview 업데이트
     * </pre>
     */
    private fun updateEndDateLayout() {
        // Declared without a value because it is only assigned in the non-empty branch.
        val dateFormat: String
        // With no end date the text shows the alarm-none label. Otherwise endDate and endTime are
        // joined into a 14-digit yyyyMMddHHmmss string and formatted with the all-day or the
        // normal pattern, depending on the toggle.
        bind.moreLayout.tvStart.text = if (endDate.isEmpty()) {
            getString(R.string.todo_talk_alarm_none)
        } else {
            val date = endDate + endTime
            dateFormat = if (bind.moreLayout.tbRepeat.isChecked)
                getString(R.string.talk_schedule_allday_date_format)
            else
                getString(R.string.talk_schedule_normal_date_format)
            DateUtils.format(date, dateFormat)
        }
        val btnClearDate = bind.moreLayout.btnStartClear
        if (!isModifyMode) {
            btnClearDate.visibility = if (endDate.isEmpty()) View.GONE else View.VISIBLE
        } else {
            btnClearDate.visibility = View.GONE
        }
    }

    private fun updateProjectLayout() {
        // Without a project the reminder and priority rows are hidden; with one they are reused to
        // show the project title and the topic title.
        if (projectId <= 0) {
            bind.moreLayout.layoutReminder.visibility = View.GONE
            bind.moreLayout.layoutPriority.visibility = View.GONE
        } else {
            bind.moreLayout.divider1.visibility = View.VISIBLE
            bind.moreLayout.layoutReminder.visibility = View.VISIBLE
            bind.moreLayout.tvEnd.text = projectTitle

            bind.moreLayout.divider2.visibility = View.VISIBLE
            bind.moreLayout.layoutPriority.visibility = View.VISIBLE
            bind.moreLayout.tvMemo.text = projectTopicTitle

            // btnEndClear acts as the topic picker while no topic is set, and the chosen topic
            // comes back under REQUEST_SELECT_SHARE_PROJECT_TOPIC; once a topic exists the button
            // is hidden.
            if (projectTopicId <= 0) {
                bind.moreLayout.btnEndClear.visibility = View.VISIBLE
                bind.moreLayout.btnEndClear.setOnClickListener {
                    val intent = Intent(this@TodoWriteActivity, ProjectTopicSelectActivity::class.java)
                    intent.putExtra("PROJECT_ID", projectId)
                    startActivityForResult(intent, REQUEST_SELECT_SHARE_PROJECT_TOPIC)
                }
            } else {
                bind.moreLayout.btnEndClear.visibility = View.GONE
            }
        }
    }

    /**
     * <pre>
     * 그룹대화방 공개 textview 업데이트
     * </pre>
     */
    @SuppressLint("StringFormatMatches")
    private fun updateShareRoomLayout() {
        // Project to-dos are not shared to rooms, so the row and its divider are hidden and no
        // bubbles are built.
        if (projectId > 0) {
            bind.moreLayout.layoutShareRoom.root.visibility = View.GONE
            bind.moreLayout.divider3.visibility = View.GONE
            return
        }

        // The summary count covers existing and newly picked rooms, so 2 existing and 3 new rooms
        // read as 5.
        val allRooms = orgShareRooms + shareRooms

        updateBubbleLayout(
            layout = bind.moreLayout.layoutShareRoom,
            staticList = orgShareRooms,
            list = shareRooms,
            buttonText = { it.lastMessage },
            summaryText = { getString(R.string.todo_share_room, allRooms.size) }
        )
    }

    /**
     * <pre>
     * 구성원 공개 textview 업데이트
     * </pre>
     */
    @SuppressLint("StringFormatMatches")
    private fun updateShareUserLayout() {
        // Project to-dos are not shared to users either, so this row and its divider are hidden
        // too.
        if (projectId > 0) {
            bind.moreLayout.layoutShareUser.root.visibility = View.GONE
            bind.moreLayout.divider4.visibility = View.GONE
            return
        }

        // The summary count covers existing and newly picked users, so 1 existing and 4 new users
        // read as 5.
        val allUsers = orgShareUsers + shareUsers

        updateBubbleLayout(
            layout = bind.moreLayout.layoutShareUser,
            staticList = orgShareUsers,
            list = shareUsers,
            buttonText = { it.name },
            summaryText = { getString(R.string.todo_share_user, allUsers.size) }
        )
    }

    /**
     * Returns file paths of new attachments whose contentType equals the given code, such as 0 for
     * images or 3 for documents as the picker options use them; server-side attachments are not
     * included.
     */
    private fun makeAttachPathList(attacheType: Short): ArrayList<String> {
        return ArrayList<String>().apply {
            addAll(attacheList.filter { attach -> attach.contentType == attacheType }.map { it.filePath })
        }
    }

    /**
     * <pre>
     * 할일 상태값
     * </pre>
     */
    private fun updateStatusLayout() {
        // Status only exists for a saved to-do, so create mode hides the status row and its
        // divider.
        if (!isModifyMode) {
            bind.moreLayout.layoutShare.visibility = View.GONE
            bind.moreLayout.divider5.visibility = View.GONE
            return
        }

        // Status codes 1, 2 and 3 map to the registered, in-progress and complete labels; any
        // other value, including null, shows registered.
        bind.moreLayout.btnEndPicker.setText(
            when (orgTodoDto?.status) {
                1 -> R.string.todo_status_reg
                2 -> R.string.todo_status_ing
                3 -> R.string.todo_status_complete
                else -> R.string.todo_status_reg
            }
        )

        // 작성자 또는 담당자만 상태를 변경할 수 있다
        if (orgTodoDto?.creatorUserId != myUserId && orgTodoDto?.workerUserId != myUserId) {
            return
        }

        // The picker is wired only when projectStatus is 0. Otherwise the listener is replaced by
        // an empty one, so a picker set earlier stops responding.
        if (orgTodoDto?.projectStatus == 0) {
            bind.moreLayout.btnEndPicker.setOnClickListener {
                val items: MutableList<TodoStatus> = ArrayList()

                items.add(TodoStatus.REG)
                items.add(TodoStatus.PROGRESS)
                items.add(TodoStatus.COMPLETE)
                // Dialog rows 0 to 2 map to status codes 1 to 3, so picking the second row stores
                // 2. The preselected row is status minus one, with null treated as 1, and a
                // position of -1 is ignored.
                dialogManager.showSelectionListWithStyle(items.map { getString(it.label) }.toTypedArray(), false, {
                        _: View?, position: Int, _: Any? ->
                    if (position == -1) return@showSelectionListWithStyle
                    val selectData = position + 1
                    orgTodoDto?.status = selectData
                    // Redraws the label; the new status only reaches the server when
                    // requestUpdateTodo reads orgTodoDto.
                    updateStatusLayout()
                }, null, getString(R.string.cancel), null, (orgTodoDto?.status ?: 1) - 1)
            }
        } else {
            bind.moreLayout.btnEndPicker.setOnClickListener { }
        }
    }

    /**
     * <pre>
     * 첨부 개수
     * </pre>
     */
    @SuppressLint("SetTextI18n")
    private fun updateAttachCountLayout() {
        // Shows the combined count of new and existing attachments against the fixed limit, for
        // example (4/10).
        bind.moreLayout.layoutAttach.tvAttachCount.text = "(" + attachTotalCount + "/10)"
    }

    /**
     * <pre>
     * 할일 대상
     * </pre>
     */
    private fun updateTargetUserLayout() {
        // Wraps the single target in a list so the shared bubble builder can draw it. Tapping the
        // bubble removes it from this temporary list, and the delete callback clears targetUser
        // itself.
        val targetUsers = mutableListOf<UserProfile>().apply {
            targetUser?.let { add(it) }
        }

        updateBubbleLayout(
            layout = bind.moreLayout.layoutTarget,
            staticList = mutableListOf(),
            list = targetUsers,
            buttonText = { it.name },
            summaryText = { targetUsers.firstOrNull()?.name ?: "" },
            delete = { targetUser = null }
        )
    }

    /**
     * <pre>
     * 고정 항목(삭제 불가)과 삭제 가능한 항목을 버블로 표시
     * </pre>
     */
    private fun <T> updateBubbleLayout(
        layout: TodoWriteRowBinding,
        staticList: List<T>,
        list: MutableList<T>,
        buttonText: (T) -> String,
        summaryText: () -> String,
        delete: (() -> Unit)? = null
    ) {
        // Clears both tag containers first, because the method runs again after each selection
        // change.
        layout.rightTags.removeAllViews()
        layout.leftTags.removeAllViews()

        // With nothing to show, both bubble areas are hidden and the summary line is emptied.
        if (list.size == 0 && staticList.size == 0) {
            layout.rightTags.visibility = View.GONE
            layout.leftTags.visibility = View.GONE
            layout.titleText.visibility = View.VISIBLE
            layout.titleText.text = ""
            return
        }

        // Right tags hold gray bubbles for staticList that cannot be deleted, and left tags hold
        // deletable bubbles for list. The summary text is set, but it stays hidden while bubbles
        // are shown.
        layout.rightTags.visibility = if (staticList.size > 0) View.VISIBLE else View.GONE
        layout.leftTags.visibility = View.VISIBLE
        layout.titleText.visibility = View.GONE
        layout.titleText.text = summaryText()

        for (item in staticList) {
            val view = LayoutInflater.from(this).inflate(R.layout.tv_bubble_no_delete, null) as TextView
            view.text = buttonText(item)
            view.setTextColor(Color.parseColor("#949494"))
            layout.rightTags.addView(view)
        }
        for (item in list) {
            val view = LayoutInflater.from(this).inflate(R.layout.tv_bubble, null) as TextView
            view.text = buttonText(item)
            // Tapping a bubble removes the item from the caller's own list, so shareUsers or
            // shareRooms change at once. The row falls back to an empty summary only when no
            // static item remains.
            view.setOnClickListener {
                list.remove(item)
                layout.leftTags.removeView(it)
                if (list.isEmpty()) {
                    layout.leftTags.visibility = View.GONE
                    if (staticList.isEmpty()) {
                        layout.titleText.text = ""
                        layout.titleText.visibility = View.VISIBLE
                    }
                } else {
                    layout.titleText.text = summaryText()
                }
                // Runs after the list update, so callers can clear state that is not held in list.
                delete?.invoke()
            }
            layout.leftTags.addView(view)
        }
    }

    /**
     * <pre>
     * 알림 설정
     * </pre>
     */
    private fun showAlarmMenu() {
        // Lists every ALARM label, and choosing row i stores ALARM.values()[i].alarmVal in the
        // button's tag, which requestCreateTodo later parses as an Int. The preselected row is
        // found from the current tag, so the tag must already hold an integer string.
        dialogManager.showSelectionListWithStyle(
            ALARM.values().map { getString(it.getMenuName()) }.toTypedArray(),
            false,
            { _: View?, i: Int, _: Any? ->
                if (i == -1) return@showSelectionListWithStyle
                val selectData = ALARM.values()[i]
                bind.moreLayout.btnStartPicker.setText(selectData.getMenuName())
                bind.moreLayout.btnStartPicker.tag = selectData.alarmVal
            }, null, getString(R.string.cancel), null,
            ALARM.findIndex(bind.moreLayout.btnStartPicker.tag.toString().toInt())
        )
    }

    /**
     * <pre>
     * 첨부 영역 표시
     * </pre>
     */
    private fun updateAttachDenied() {
        // The attachment row is visible only while the stored upload permission allows uploads;
        // this runs again after the TALK103 response updates that permission.
        val attachView = bind.moreLayout.layoutAttach.root
        attachView.visibility = if (userPrefs.isUploadPermitted()) View.VISIBLE else View.GONE
    }

    /**
     * <pre>
     * 일자 선택
     * </pre>
     */
    private fun showDateTimePicker() {
        updateBubbleHideAll()
        bind.moreLayout.tbRepeat.isChecked

        val title = getString(R.string.todo_end_date)

        // Without a chosen end date the picker opens at the current day and time, as yyyyMMdd and
        // HHmmss; otherwise it opens at the stored values.
        val selectDate = if (endDate.isEmpty()) {
            arrayOf(
                SimpleDateFormat("yyyyMMdd").format(Date()),
                SimpleDateFormat("HHmmss").format(Date())
            )
        } else {
            arrayOf(endDate, endTime)
        }

        // The fourth argument is the inverse of the all-day toggle.
        object : DateTimePickerDialog(
            this@TodoWriteActivity,
            title,
            selectDate,
            !bind.moreLayout.tbRepeat.isChecked
        ) {
            override fun onConfirm(view: View?, which: Int, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val pick = result as Array<String>
                // All-day end dates are checked at 235959 of the chosen day, so today still
                // passes; otherwise the picked time is used. In both cases a moment already past
                // is rejected with a message, and the stored end date stays unchanged.
                val date = if (bind.moreLayout.tbRepeat.isChecked) {
                    DateUtils.parseDate(pick[0] + "235959")
                } else {
                    DateUtils.parseDate(pick[0] + pick[1])
                }

                // 현재 시간과 선택한 날짜와 비교한다
                if (Date().after(date)) {
                    Logger.debug(TAG, "after!!")
                    this@TodoWriteActivity.dialogManager.showMessage(
                        this@TodoWriteActivity.getString(R.string.todo_end_date_check),
                        this@TodoWriteActivity.getString(R.string.confirm)
                    )
                    return
                }
                // Only a future choice reaches this point; both parts are stored together so the
                // joined value stays consistent.
                endDate = pick[0]
                endTime = pick[1]
                updateEndDateLayout()
            }
        }.show()
    }

    /**
     * <pre>
     * 글작성 저장
     * </pre>
     */
    private fun saveTodo(html: CommonWebView.OutputHtml) {
        // Checks run in order: empty title, empty content, then content longer than MAX_CONTENT
        // (2000). The first failure shows its message and stops the save.
        if (bind.editTitle.text.isEmpty()) {
            dialogManager.showMessage(getString(R.string.todo_edit_input_title_msg), getString(R.string.confirm))
            return
        }

        if (html.length == 0) {
            dialogManager.showMessage(getString(R.string.todo_edit_input_msg), getString(R.string.confirm))
            return
        }

        if (html.length > MAX_CONTENT) {
            dialogManager.showMessageWithTitle(
                getString(R.string.todo_content_max_length_title),
                String.format(getString(R.string.todo_content_max_length_msg), MAX_CONTENT),
                getString(R.string.confirm),
                null)
            return
        }

        // Both modes ask for confirmation. On yes the loading indicator is shown, and the request
        // is either sent at once with no file ids or the upload chain starts at index 0 and sends
        // the request after the last file.
        if (isModifyMode) {
            dialogManager.showThreeButtonConfirm(
                getString(R.string.todo_modify_msg),
                { _ ->
                    dialogManager.showLoading()
                    if (attacheList.isEmpty()) {
                        requestUpdateTodo(ArrayList())
                    } else {
                        uploadAttache(0, ArrayList())
                    }
                }, getString(R.string.confirm),
                { _ -> },
                getString(R.string.no)
            )
        } else {
            dialogManager.showThreeButtonConfirm(
                getString(R.string.todo_write_req),
                { _ ->
                    dialogManager.showLoading()
                    if (attacheList.isEmpty()) {
                        requestCreateTodo(ArrayList())
                    } else {
                        uploadAttache(0, ArrayList())
                    }
                },
                getString(R.string.confirm),
                { _ -> },
                getString(R.string.no)
            )
        }
    }

    /**
     * <pre>
     * 할일 대상 선택 화면 이동
     * </pre>
     */
    private fun startTargetUserSelectActivity() {
        updateBubbleHideAll()
        // Project to-dos pick the target from project members, preselecting the current target's
        // id, or 0 when none is set.
        if (projectId > 0) {
            val intent = Intent(this, ProjectMemberActivity::class.java)
                .putExtra("PROJECT_ID", projectId)
                .putExtra("PROJECT_STATUS", 1)
                .putExtra("PROJECT_CHECKABLE_MEMBER", true)
            startActivityForResult(
                intent.putExtra("PROJECT_CHECKED_USERID", if (targetUser != null) targetUser?.id else 0),
                REQUEST_SELECT_TARGET_PROJECT_MEM
            )
        } else {
            // Outside a project the organization tree is single-select; the current target is
            // preselected and every share user, new or existing, is passed as an excluded id.
            val exceptUserList = (shareUsers + orgShareUsers).map { it.id.toString() }.toTypedArray()

            startActivityForResult(
                Intent(this@TodoWriteActivity, OrganizationTreeActivity::class.java).apply {
                    putExtra("EXTRA_CALL_TYPE", 3)
                    putExtra("EXTRA_TITLE", getString(R.string.todo_target_select))
                    putExtra("EXTRA_SINGLE_SELECT", true)
                    targetUser?.let {
                        putParcelableArrayListExtra("EXTRA_CHECK_LIST", arrayListOf(it))
                    }
                    putExtra("USERIDNFR_LIST", exceptUserList)
                }, REQUEST_SELECT_TARGET_USER)
        }
    }

    /**
     * New plus existing attachments; every ten-item limit on this screen checks this sum.
     */
    private val attachTotalCount: Int
        get() = (attacheList.size + orgAttacheList.size)

    /**
     * <pre>
     * 구성원 선택 화면 이동
     * </pre>
     */
    private fun startShareUserSelectActivity() {
        updateBubbleHideAll()
        // Existing share users and the target are passed as excluded ids, and the new share users
        // are preselected. The result replaces shareUsers entirely.
        val exceptUserList = (orgShareUsers + targetUser).map { it?.id.toString() }.toTypedArray()

        val intent = Intent(this, OrganizationTreeActivity::class.java).apply {
            // Caps the selection at MAX_SHARE_USER (30).
            putExtra("EXTRA_MAX_SELECT", MAX_SHARE_USER)
            putExtra("EXTRA_CALL_TYPE", 3)
            putExtra("EXTRA_TITLE", getString(R.string.todo_share_user))
            putParcelableArrayListExtra("EXTRA_CHECK_LIST", ArrayList<UserProfile>().apply { addAll(shareUsers) })
            putExtra("IS_LETTER", true)
            putExtra("USERIDNFR_LIST", exceptUserList)
        }

        startActivityForResult(intent, REQUEST_SELECT_SHARE_USER)
    }

    /**
     * <pre>
     * 그룹대화방 선택 화면 이동
     * </pre>
     */
    private fun startShareRoomSelectActivity() {
        updateBubbleHideAll()
        val intent = Intent(this, TalkRoomSelectActivity::class.java)
        // New rooms are sent as checked ids, and existing rooms, when there are any, as a separate
        // list; the returned ROOM_INFOs replace shareRooms.
        val checkedRoomIds = shareRooms.map { it.roomId.toString() }.toTypedArray()
        intent.putExtra("IS_RESPONSE_MODE", true)
        if (orgShareRooms.size > 0) {
            intent.putExtra("ROOM_IDs", orgShareRooms.map { it.roomId.toString() }.toTypedArray())
        }
        intent.putExtra("ROOM_CHECKED_IDs", checkedRoomIds)
        intent.putExtra("ROOM_SELECT_TYPE", 5)
        startActivityForResult(intent, REQUEST_SELECT_SHARE_ROOM)
    }

    /**
     * <pre>
     * 할일 등록 요청
     * </pre>
     */
    private fun requestCreateTodo(fileList: List<Int>) {
        // Reads the editor HTML again at send time, so the content sent is what the editor holds
        // once any uploads have finished.
        bind.webview.getHtml { html ->
            val requester = TODO00001_createTodo(
                this, handler,
                bind.editTitle.text.toString(),
                html.html,
                targetUser?.id ?: AppPreferences.getInstance(this).userIdNfr,
                bind.moreLayout.btnStartPicker.tag.toString().toInt(),
                if (bind.moreLayout.tbRepeat.isChecked) "Y" else "N",
                if (endDate.isEmpty()) "" else endDate + endTime + "000",
                fileList,
                shareUsers.map { it.id },
                shareRooms.map { it.roomId },
                projectId,
                projectTopicId
            )
            // The target falls back to the user's own id, and the alarm is parsed from the alarm
            // button's tag. All-day is sent as Y or N, and the end date as endDate + endTime +
            // "000" (8 + 6 + 3 = 17 digits), or as empty when none is set.
            requester.makeTasRequest()
            sendRequest(requester)
        }
    }

    /**
     * <pre>
     * Talk103 구성원/그룹대화방 정보
     * </pre>
     */
    private fun requestTALK103() {
        // Fetches the user's TALK103 data; ResultHandler stores its upload permission and redraws
        // the attachment row.
        dialogManager.showLoadingDialog(false)
        val requester = PPTALK103Requester(this, handler)
        requester.makeTasRequest()
        sendRequest(requester)
    }

    /**
     * <pre>
     * 할일 상세 조회
     * </pre>
     */
    private fun requestTodoDetail(todoId: Int) {
        // Shows a loading dialog; ResultHandler dismisses it and passes the result to
        // responseTodoDetail.
        dialogManager.showLoadingDialog(false)
        val requester = TODO00003_selectTodoDetail(this, handler, todoId)
        requester.makeTasRequest()
        sendRequest(requester)
    }

    /**
     * <pre>
     * 할일 상세 조회 결과로 화면 구성
     * </pre>
     *
     * @param response
     */
    private fun responseTodoDetail(response: TODO00003_selectTodoDetail) {
        // Response data must be present; the non-null assertion throws otherwise.
        orgTodoDto = response.responseData!!

        // Restores the all-day toggle from allDayYn.
        bind.moreLayout.tbRepeat.isChecked = (orgTodoDto?.allDayYn == "Y")
        // An endDate starting with 0 means no end date, so both parts become empty. Otherwise the
        // first 8 characters are the day, and characters 8 and 9 are the hour padded with 0000, so
        // an hour part of 14 gives endTime 140000.
        endDate = if (orgTodoDto?.endDate!!.startsWith("0")) "" else orgTodoDto?.endDate!!.substring(0, 8)
        endTime = if (orgTodoDto?.endDate!!.startsWith("0")) "" else orgTodoDto?.endDate!!.substring(8, 10) + "0000"

        bind.editTitle.setText(orgTodoDto?.title)
        bind.webview.setContent(orgTodoDto?.content ?: "")

        // A missing alarm is treated as 0. The label comes from ALARM.find, and the raw value goes
        // into the tag used by the dialog and the requests.
        val alarmValue = orgTodoDto?.alarm ?: 0
        bind.moreLayout.btnStartPicker.text = ALARM.find(this, alarmValue)
        bind.moreLayout.btnStartPicker.tag = alarmValue

        bind.moreLayout.layoutTarget.titleText.text = orgTodoDto?.displayName()

        // 구성원 정보 매핑
        shareUsers.addAll(orgTodoDto?.shareUsers?.map { model ->
            UserProfile().apply {
                // Only id, name, position and deptName are copied from each share user.
                id = model.userId
                name = model.name
                position = model.position
                deptName = model.deptName
            }
        } ?: emptyList())

        // 그룹대화방 정보 매핑
        shareRooms.addAll(orgTodoDto?.shareRooms?.map { room ->
            TalkRoom().apply {
                // The room label prefers roomName and falls back to displayName. It is stored in
                // lastMessage because the room bubbles read that field.
                roomId = room.roomId
                lastMessage = if (!TextUtils.isEmpty(room.roomName)) room.roomName else room.displayName(this@TodoWriteActivity)
            }
        } ?: emptyList())

        // 기존 첨부 정보 매핑
        orgAttacheList.addAll(orgTodoDto?.fileList ?: emptyList())

        // Missing project fields fall back to -1 and empty strings, the same no-project values
        // used in create mode.
        projectId = orgTodoDto?.projectId ?: -1
        projectTitle = orgTodoDto?.projectTitle ?: ""
        projectTopicId = orgTodoDto?.projectTopicId ?: -1
        projectTopicTitle = orgTodoDto?.projectTopicTitle ?: ""

        // Redraws every row from the restored state. addAttachLayout receives orgAttacheList
        // itself, so deleting an existing attachment changes the list requestUpdateTodo sends.
        // Bubbles are collapsed once the share rows are built.
        updateEndDateLayout()
        updateProjectLayout()
        updateShareUserLayout()
        updateShareRoomLayout()
        updateAttachCountLayout()
        addAttachLayout(attacheList, orgAttacheList)
        updateBubbleHideAll()
        updateStatusLayout()
    }

    /**
     * <pre>
     * 할일 수정 요청
     * </pre>
     */
    private fun requestUpdateTodo(fileList: List<Int>) {
        // Sends the original DTO with its worker and possibly changed status, the end-date change
        // flag, a fixed Y value, the new end date only when it was changed and is non-empty, and
        // the change reason.
        bind.webview.getHtml { html ->
            val requester = TODO00005_updateTodo(
                this, handler, orgTodoDto!!,
                orgTodoDto!!.workerUserId,
                orgTodoDto!!.status,
                bind.editTitle.text.toString(),
                html.html,
                if (isChangeEndDate) 1 else 0,
                "Y",
                if (isChangeEndDate && endDate.isNotEmpty()) (endDate + endTime) + "000" else "",
                reason,
                shareUsers.map { it.id },
                shareRooms.map { it.roomId },
                fileList + orgAttacheList.map { it.id }   // 신규 첨부파일(서버 업로드 한) + 유지되는 기존 첨부파일
            )
            requester.makeTasRequest()
            sendRequest(requester)
        }
    }

    /**
     * Posts the dialog work with runOnUiThread so it runs on the main thread whichever thread the
     * upload callback uses; it closes the loading indicator and reports the failure.
     */
    private fun showUploadFailMessage() {
        runOnUiThread {
            dialogManager.dismissLoading()
            dialogManager.showMessageWithOptions(getString(R.string.letter_file_upload_fail), getString(R.string.confirm), null)
        }
    }

    /**
     * Appends rows to the attachment container without clearing it, so callers pass only items not
     * yet shown; either list may be null.
     */
    private fun addAttachLayout(list: List<AttachFile>?, orgList: MutableList<TaskAttacheDto>?) {
        val container = bind.moreLayout.layoutAttach.layoutAttachContainer

        // 신규 첨부파일 추가
        list?.forEach { item ->
            val view = DataBindingUtil.inflate<LayoutAttachRowBinding>(layoutInflater, R.layout.layout_attach_row, null, false)
            // The row's tag holds the AttachFile, and the delete button removes that exact object
            // from attacheList.
            view.layoutRoot.tag = item
            view.layoutRoot.setBackgroundColor(Color.WHITE)

            view.tvName.text = item.originFileName
            // A fileSize that cannot be read as a Long is shown as 0 instead of failing.
            try {
                view.tvSize.text = FileUtils2.formatSize(item.fileSize.toLong())
            } catch (e: Exception) {
                view.tvSize.text = FileUtils2.formatSize(0L)
            }

            view.btnDelete.setOnClickListener {
                container.removeView(view.layoutRoot)
                attacheList.remove(view.layoutRoot.tag)
                updateAttachCountLayout()
            }

            if (FileUtils2.isImageFile(item.originFileName)) {
                if (item.filePath.startsWith("content://")) {
                    view.ivIcon.setImageBitmap(BitmapUtil.loadThumbnail(this, Uri.parse(item.filePath)))
                } else {
                    view.ivIcon.setImageBitmap(BitmapUtil.loadThumbnail(this, Uri.fromFile(File(item.filePath))))
                }
            } else {
                view.ivIcon.setImageResource(FileUtils2.getFileListIcon(item.originFileName))
            }
            container.addView(view.layoutRoot)
        }

        // 기존 첨부파일 추가
        orgList?.forEach { item ->
            val view = DataBindingUtil.inflate<LayoutAttachRowBinding>(layoutInflater, R.layout.layout_attach_row, null, false)
            view.layoutRoot.tag = item
            view.layoutRoot.setBackgroundColor(Color.WHITE)

            view.tvName.text = item.fileName
            view.tvSize.text = FileUtils2.formatSize(item.fileSize)
            // Deleting an existing attachment removes it from orgList and records its id in
            // orgRemoveAttacheList.
            view.btnDelete.setOnClickListener {
                container.removeView(view.layoutRoot)
                orgList.remove(view.layoutRoot.tag)
                orgRemoveAttacheList.add(item.id)

                updateAttachCountLayout()
            }
            // Server image thumbnails are loaded by Glide from the file URL into ThumbnailTarget.
            if (FileUtils2.isImageFile(item.fileName)) {
                Glide.with(this)
                        .asBitmap()
                        .load(FileUrlUtil.getFileUrl(item.url))
                        .into(ThumbnailTarget(view))
            } else {
                view.ivIcon.setImageResource(FileUtils2.getFileListIcon(item.fileName))
            }

            container.addView(view.layoutRoot)
        }
    }

    /**
     * Glide target that puts the loaded bitmap into the row's icon view.
     */
    private class ThumbnailTarget(private val binding: LayoutAttachRowBinding) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            binding.ivIcon.setImageBitmap(resource)
        }
    }

    /**
     * <pre>
     * 서버 응답 처리
     * </pre>
     */
    @SuppressLint("HandlerLeak")
    private inner class ResultHandler : ResponseHandler() {
        /**
         * Every response closes the loading indicator first. Only the detail, TALK103, create and
         * update results are acted on; any other object is ignored.
         */
        override fun handleMessage(msg: Message) {
            dialogManager.dismissLoading()
            when (val response = msg.obj) {
                is TODO00003_selectTodoDetail -> responseTodoDetail(response)
                is PPTALK103Requester -> response.extension?.let {
                    // A missing extension leaves the stored permission unchanged.
                    userPrefs.setUploadPermission(it.uploadPermissionYn)
                    updateAttachDenied()
                }
                is TODO00001_createTodo, is TODO00005_updateTodo -> {
                    // the list and detail screens refresh on RESULT_OK
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Results from cancelled pickers are ignored. Each request code then reads its own extra, and
     * most branches assert that data and the list are non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 취소
        if (resultCode != RESULT_OK) {
            return
        }

        // The single-select tree still returns a list: its first entry becomes the target, and an
        // empty list clears it.
        if (requestCode == REQUEST_SELECT_TARGET_USER) {
            val list = data!!.getParcelableArrayListExtra<UserProfile>("SELECT_LIST")!!
            targetUser = if (list.size > 0) list[0] else null
            updateTargetUserLayout()
        } else if (requestCode == REQUEST_SELECT_SHARE_USER) {
            // The returned list replaces the new share users entirely, since the picker received
            // them preselected.
            val list = data!!.getParcelableArrayListExtra<UserProfile>("SELECT_LIST")!!
            shareUsers.clear()
            shareUsers.addAll(list)

            updateShareUserLayout()
        } else if (requestCode == REQUEST_SELECT_SHARE_ROOM) {
            val list = data!!.getParcelableArrayListExtra<TalkRoom>("ROOM_INFOs")!!
            shareRooms.clear()
            shareRooms.addAll(list)

            updateShareRoomLayout()
        } else if (requestCode == REQUEST_CODE_ATTACHMENT) {
            // A missing list ends the branch without any change.
            val list = data!!.getParcelableArrayListExtra<AttachFile>("list") ?: return
            val addList = ArrayList<AttachFile>()
            var isExceed = false

            for (file in list) {
                Logger.debug(TAG, "onActivityResult, select attach : " + file.filePath)

                // Skips files whose path is already among the new attachments.
                if (attacheList.find { it.filePath == file.filePath } != null) {
                    Logger.debug(TAG, "onActivityResult, 중복아이템")
                    continue
                }

                // 10개까지만
                if (attachTotalCount >= 10) {
                    // Once new plus existing attachments reach 10, the remaining files are dropped
                    // and a toast is shown, so with 8 attached and 4 picked only 2 are added.
                    isExceed = true
                    break
                }
                addList.add(file)

                // On Android 11 (API 30) and above each accepted file is copied into the temp
                // cache before it is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    tempFileUtil.copyToCache(file)
                }
                attacheList.add(file)
            }

            if (isExceed) {
                Toast.makeText(this, getString(R.string.file_count_exceed, 10), Toast.LENGTH_SHORT).show()
            }

            // Only the newly accepted files get rows, since the container already holds the
            // earlier ones.
            addAttachLayout(addList, null)
            updateAttachCountLayout()
        } else if (requestCode == REQUEST_SELECT_SHARE_PROJECT_TOPIC) {
            // A null topic leaves the current topic in place.
            val item = data!!.getSerializableExtra("PROJECT_TOPIC_ITEM") as Post?
            if (item != null) {
                projectTopicId = item.index
                projectTopicTitle = item.createdAt

                updateProjectLayout()
            }
        } else if (requestCode == REQUEST_SELECT_TARGET_PROJECT_MEM) {
            // The chosen project member is turned into a UserProfile with id, name, position,
            // department and company, and that profile becomes the target.
            val member = data!!.getSerializableExtra("PROJECT_CHECKED_MEMBER") as ProjectMemberItemDto?
            if (member != null) {
                val user = UserProfile()
                user.id = member.userId
                user.name = member.name
                user.position = member.position
                user.deptName = member.deptName
                user.company = member.company
                targetUser = user
                updateTargetUserLayout()
            }
        } else if (requestCode == REQUEST_MODIFY_END_DATE) {
            // Marks the end date as changed, so requestUpdateTodo sends the new value and the
            // reason.
            isChangeEndDate = true
            endDate = data!!.getStringExtra("endDate").toString()
            endTime = data.getStringExtra("endTime").toString()
            reason = data.getStringExtra("reason").toString()

            updateEndDateLayout()
        }
    }

    /**
     * <pre>
     * 하단 옵션 영역 표시 여부
     * </pre>
     */
    private fun showOptionMenu(isShow: Boolean) {
        // INVISIBLE keeps the layout space reserved; showing the area runs the web view setup
        // again.
        bind.moreLayout.root.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        if (isShow) {
            AppInfo.setupWebView(this@TodoWriteActivity, bind.webview)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set first, since every later step and both lazy menus use it.
        bind = DataBindingUtil.setContentView(this, R.layout.todo_write)

        // 기존 할일 정보가 전달되면 수정모드
        val todoDto = intent.getSerializableExtra("orgTodoDto") as TodoDto?
        if (todoDto != null) {
            isModifyMode = true
        }

        bind.btnBack.setOnClickListener { onBackPressed() }
        // Save reads the editor HTML asynchronously and validates it in saveTodo.
        bind.btnSave.setOnClickListener { bind.webview.getHtml { saveTodo(it) } }

        // Checking the more-menu box shows the option area. The area starts hidden, and touching
        // the editor unchecks the box.
        bind.moreMenu.mCheckBox.setOnCheckedChangeListener { _, isChecked -> showOptionMenu(isChecked) }
        showOptionMenu(false)

        if (isModifyMode) {
            bind.tvTitle.setText(R.string.todo_modify)
            bind.moreLayout.tbRepeat.isEnabled = false // 수정시 종일일정 비활성화
        } else {
            // In create mode, toggling all-day collapses the bubbles and reformats the end date
            // with the matching pattern.
            bind.moreLayout.tbRepeat.setOnCheckedChangeListener { _, _ ->
                updateBubbleHideAll()
                updateEndDateLayout()
            }
        }

        if (!isModifyMode) {
            bind.moreLayout.layoutRepeat.setOnClickListener { showDateTimePicker() }
        } else {
            bind.moreLayout.layoutRepeat.setOnClickListener { startModifyEndDateActivity() }
        }

        bind.moreLayout.btnStartPicker.setOnClickListener { showAlarmMenu() }

        if (isModifyMode) {
            // In modify mode the target cannot be changed, so its menu button is hidden.
            bind.moreLayout.layoutTarget.contentText.visibility = View.GONE
            bind.moreLayout.layoutTarget.menuButton.visibility = View.GONE
        } else {
            bind.moreLayout.layoutTarget.contentText.visibility = View.GONE
            bind.moreLayout.layoutTarget.menuButton.setOnClickListener {
                startTargetUserSelectActivity()
            }
            bind.moreLayout.layoutTarget.titleText.setHint(R.string.todo_target_hint)
        }

        bind.moreLayout.layoutTarget.iconView.setImageResource(R.drawable.todo_list_ic_edit_request)
        bind.moreLayout.layoutTarget.dateText.setText(R.string.todo_target)
        // Tapping a row's summary collapses all rows, then expands this row's bubbles when it has
        // items.
        bind.moreLayout.layoutTarget.titleText.setOnClickListener {
            updateBubbleHideAll()
            if (targetUser != null) {
                bind.moreLayout.layoutTarget.leftTags.visibility = View.VISIBLE
                bind.moreLayout.layoutTarget.titleText.visibility = View.GONE
            }
        }

        bind.moreLayout.layoutShareUser.iconView.setImageResource(R.drawable.list_ic_share)
        bind.moreLayout.layoutShareUser.menuButton.setOnClickListener {
            startShareUserSelectActivity()
        }
        bind.moreLayout.layoutShareUser.dateText.setText(R.string.todo_share_user)
        bind.moreLayout.layoutShareUser.titleText.setOnClickListener {
            updateBubbleHideAll()
            if (shareUsers.size > 0 || orgShareUsers.size > 0) {
                bind.moreLayout.layoutShareUser.rightTags.visibility = if (orgShareUsers.size > 0) View.VISIBLE else View.GONE
                bind.moreLayout.layoutShareUser.leftTags.visibility = if (shareUsers.size > 0) View.VISIBLE else View.GONE
                bind.moreLayout.layoutShareUser.titleText.visibility = View.GONE
            }
        }

        bind.moreLayout.layoutShareRoom.iconView.setImageResource(R.drawable.list_ic_sharechat)
        bind.moreLayout.layoutShareRoom.menuButton.setOnClickListener {
            startShareRoomSelectActivity()
        }
        bind.moreLayout.layoutShareRoom.dateText.setText(R.string.todo_share_room)
        bind.moreLayout.layoutShareRoom.titleText.setOnClickListener {
            updateBubbleHideAll()
            if (shareRooms.size > 0 || orgShareRooms.size > 0) {
                bind.moreLayout.layoutShareRoom.rightTags.visibility = if (orgShareRooms.size > 0) View.VISIBLE else View.GONE
                bind.moreLayout.layoutShareRoom.leftTags.visibility = if (shareRooms.size > 0) View.VISIBLE else View.GONE
                bind.moreLayout.layoutShareRoom.titleText.visibility = View.GONE
            }
        }

        // reset
        endDate = ""
        // endDate and endTime must be assigned before the first updateEndDateLayout or request
        // reads them, or the lateinit access would throw.
        endTime = ""

        // The clear button empties both parts together.
        bind.moreLayout.btnStartClear.setOnClickListener {
            endDate = ""
            endTime = ""
            updateEndDateLayout()
        }
        bind.moreLayout.layoutAttach.btnAddAttach.setOnClickListener { showAttachePopup() }

        // 제목 글자수 제한
        bind.editTitle.hint = getString(R.string.schedule_input_title, MAX_TITLE)

        // The filter limits the title to MAX_TITLE (50) characters and is given the title and
        // message it shows through dialogManager.
        bind.editTitle.filters = arrayOf<InputFilter>(
            InputLengthMessageFilter(
                MAX_TITLE,
                this@TodoWriteActivity,
                getString(R.string.todo_title_max_length_title),
                String.format(getString(R.string.todo_title_max_length_msg), MAX_TITLE),
                dialogManager
            )
        )

        // Optional prefilled content from the caller; when it is missing the editor starts empty.
        val strContent = intent.getStringExtra("inputContent")
        bind.webview.setContent(strContent ?: "")
        bind.webview.setOnTouchListener { _, _ ->
            bind.moreMenu.mCheckBox.isChecked = false
            false
        }

        // 전달된 대화방을 그룹대화방으로 등록
        val roomInfo = intent.getParcelableExtra<TalkRoom>("inputRoomInfo")
        // A room passed by the caller is added as a new share room.
        roomInfo?.let {
            shareRooms.add(it)
        }

        // Project data from the intent; in modify mode responseTodoDetail overwrites it.
        projectId = intent.getIntExtra("projectId", -1)
        projectTitle = intent.getStringExtra("projectTitle") ?: ""
        projectTopicId = intent.getIntExtra("projectTopicId", -1)
        projectTopicTitle = intent.getStringExtra("projectTopicTitle") ?: ""

        roomId = intent.getIntExtra("roomId", -1)
        memberType = intent.getIntExtra("memberType", -1)

        if (!isModifyMode) {
            // In create mode a positive roomId also adds that room from the local store, when it
            // is found.
            if (roomId > 0) {
                val room = TalkDAOFactory.getRoomInfo2(this@TodoWriteActivity, roomId, myUserId)
                if (room != null) {
                    shareRooms.add(room)
                }
            }
        }

        // Modify mode waits for the detail response before drawing the form; create mode draws it
        // now from the intent state.
        if (isModifyMode) {
            requestTodoDetail(todoDto?.todoId ?: 0)
        } else {
            updateProjectLayout()
            updateEndDateLayout()
            updateTargetUserLayout()
            updateShareUserLayout()
            updateShareRoomLayout()
            updateAttachCountLayout()
            updateStatusLayout()
            addAttachLayout(attacheList, orgAttacheList)
        }

        // Draws the attachment row from the stored permission, then asks the server for the
        // current one.
        updateAttachDenied()
        requestTALK103()
    }

    /**
     * Required by the base class; all setup happens in onCreate.
     */
    override fun initContent(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the files copied by tempFileUtil after the base cleanup.
        tempFileUtil.clear()
    }

    private fun startModifyEndDateActivity() {
        // Passes the loaded DTO with isSave false; the chosen endDate, endTime and reason come
        // back under REQUEST_MODIFY_END_DATE.
        val intent = Intent(this@TodoWriteActivity, TodoModifyEndDateActivity::class.java)
        intent.putExtra("todoDto", orgTodoDto)
        intent.putExtra("isSave", false)

        startActivityForResult(intent, REQUEST_MODIFY_END_DATE)
    }

    override fun onBackPressed() {
        // Back always asks before leaving; only confirming finishes the screen, and no result is
        // set.
        dialogManager.showThreeButtonConfirm(
            getString(R.string.todo_write_cancel),
            { _ -> finish() },
            getString(R.string.confirm),
            { _ -> },
            getString(R.string.cancel)
        )
    }

    /**
     * <pre>
     * 첨부파일을 순서대로 업로드한 뒤 할일 등록/수정 요청
     * </pre>
     */
    private fun uploadAttache(index: Int, resultList: MutableList<Int>) {
        // Uploads attacheList[index] and moves on to the next file on success, so files go up one
        // at a time in list order; index must be within attacheList.
        val userIdNfr = AppPreferences.getInstance(this).userIdNfr
        val item = attacheList[index]
        val params = HashMap<String, String>()
        params["regId"] = userIdNfr.toString()

        // Content type codes 0 to 3 map to IMAGE, VIDEO, AUDIO and DOCUMENT, and any other code to
        // ETC; the result is sent as file-type along with regId.
        val contentType = when (attacheList[index].contentType.toInt()) {
            0 -> "IMAGE"
            1 -> "VIDEO"
            2 -> "AUDIO"
            3 -> "DOCUMENT"
            else -> "ETC"
        }

        params["file-type"] = contentType

        // Images are sent as bytes from BitmapUtil.loadBitmapBytes, falling back to the raw file
        // bytes if that throws; other types are sent by path.
        val filePart = if (item.contentType.toInt() == 0) {
            val data = try {
                BitmapUtil.loadBitmapBytes(this, item.filePath)
            } catch (e: Exception) {
                e.printStackTrace()
                FileUtils.readFileToByteArray(File(item.filePath))
            }
            FileTransferClient.FilePart("file", item.originFileName, data)
        } else {
            FileTransferClient.FilePart("file", item.originFileName, item.filePath)
        }

        MultipartRequest.upload(object : MultipartRequest.UploadListener<BaseResponse> {
            // A failure stops the chain: no create or update request is sent, and the ids gathered
            // so far are not used.
            override fun onFailure(message: String?, tag: String?) {
                showUploadFailMessage()
            }

            override fun onProgress(totalSize: Int, size: Int) {
            }

            // The uploaded file's id must parse as an Int. resultList keeps the ids in upload
            // order, for example three files give [id0, id1, id2].
            override fun onSuccess(response: BaseResponse, tag: String?) {
                resultList.add(response.files[0].fileId.toInt())
                // After the last file, the gathered ids go to the update or the create request,
                // depending on the mode.
                if (index + 1 < attacheList.size) {
                    uploadAttache(index + 1, resultList)
                } else if (isModifyMode) {
                    requestUpdateTodo(resultList)
                } else {
                    requestCreateTodo(resultList)
                }
            }
        }, params, Collections.singletonList(filePart), AppConfig.UploadUrls.taskUploadUrl(), "")
    }

    companion object {
        // 공유 사용자 최대 수
        const val MAX_SHARE_USER = 30

        // 제목 최대 글자수
        const val MAX_TITLE = 50

        // 내용 최대 글자수
        const val MAX_CONTENT = 2000

        /**
         * Request codes for startActivityForResult, matched in onActivityResult.
         */
        const val REQUEST_SELECT_TARGET_USER = 600
        const val REQUEST_SELECT_SHARE_USER = 601
        const val REQUEST_SELECT_SHARE_ROOM = 602
        const val REQUEST_CODE_ATTACHMENT = 603
        const val REQUEST_SELECT_SHARE_PROJECT = 604
        const val REQUEST_SELECT_SHARE_PROJECT_TOPIC = 605
        const val REQUEST_SELECT_TARGET_PROJECT_MEM = 606
        const val REQUEST_MODIFY_END_DATE = 607

        val TAG = TodoWriteActivity::class.java.simpleName
    }
}
