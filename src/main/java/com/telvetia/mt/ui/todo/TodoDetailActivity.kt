package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvetia.meettalk.databinding.LayoutAttachRowBinding
import com.telvetia.meettalk.databinding.TodoDetailBinding
import com.telvetia.meettalk.databinding.TodoWriteRowBinding
import com.telvetia.mt.util.BitmapUtil
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.protocol.todo.TODO00003_selectTodoDetail
import com.telvetia.mt.protocol.todo.TODO00004_updateTodoStatus
import com.telvetia.mt.protocol.todo.TODO00006_deleteTodo
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.dialog.ListDialog
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.telvetia.mt.ui.talk.TalkConversationActivity
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory
import com.telvetia.mt.ui.talk.inbox.action.source.CachedMessageSource
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity
import com.telvetia.mt.utils.FileUrlUtil
import com.telvetia.mt.util.FileUtils2
import com.wemeets.meettalk.yura.R

/**
 * Uses inherited members (handler, dialogManager, myUserId, userPrefs, context, sendRequest) that
 * it does not declare itself.
 */
class TodoDetailActivity : PermissionActivity() {

    companion object {
        val TAG = TodoDetailActivity::class.java.simpleName
        /**
         * Request codes for the two edit activities; onActivityResult matches them to decide which
         * flag to set before fetching the detail again.
         */
        const val REQ_MODIFY_END_DATE = 1044
        const val REQ_MODIFY_CONTENT = 1045
    }

    /**
     * Each entry carries the string resource shown as its row in the more-menu dialog. The dialog
     * maps a tapped row back to an entry by its position in the list that makeMoreMenu returns.
     */
    enum class MoreMenu(val res: Int) {
        MODIFY_END_DATE(R.string.todo_menu_enddate),
        MODIFY(R.string.todo_menu_modify),
        DELETE(R.string.todo_menu_delete),
    }

    private lateinit var bind: TodoDetailBinding
    private lateinit var todoDto: TodoDto

    /**
     * Edit flags that finish reads to decide whether to return a result intent. isModify is set by
     * a status change or a content edit, isModifyEndDate by an end-date edit, and isDelete by a
     * successful delete.
     */
    private var isModify = false
    private var isModifyEndDate = false
    private var isDelete = false

    /**
     * Assigns the inherited handler during construction, before onCreate, so every requester built
     * in this class posts its response to ResultHandler.
     */
    init {
        handler = ResultHandler()
    }

    /**
     * When projectStatus is 1, every user gets MODIFY and DELETE. Otherwise the creator gets all
     * three entries, the worker gets end date and modify, and anyone else gets none. A user who is
     * both creator and worker matches the first branch and gets three. updateMenuButton hides the
     * more button when this list is empty.
     */
    private fun makeMoreMenu(): List<MoreMenu> {
        val menuList: List<MoreMenu>
        if (todoDto.projectStatus == 1) {
            menuList = listOf(MoreMenu.MODIFY, MoreMenu.DELETE)
        } else {
            menuList = when {
                todoDto.creatorUserId == myUserId ->
                    listOf(MoreMenu.MODIFY_END_DATE, MoreMenu.MODIFY, MoreMenu.DELETE)
                todoDto.workerUserId == myUserId ->
                    listOf(MoreMenu.MODIFY_END_DATE, MoreMenu.MODIFY)
                else -> emptyList()
            }
        }
        return menuList
    }

    @SuppressLint("HandlerLeak")
    inner class ResultHandler : ResponseHandler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Responses that arrive after the activity has started finishing are dropped, so no
            // dialog is shown on a closing screen.
            if (isFinishing) return

            // Dismisses the loading dialog that requestTodoDetail and requestUpdateStatus show.
            dialogManager.dismissLoading()
            when (msg.what) {
                // 통신 실패
                -1 -> {
                    // A code of -1 is a communication failure: a message is shown and the screen
                    // closes when it is dismissed.
                    dialogManager.showMessageWithDismissListener(getString(R.string.connection_fail),
                        getString(R.string.confirm), DialogInterface.OnDismissListener {
                            try {
                                // The isFinishing check keeps finish from running a second time if
                                // the activity is already closing.
                                if (!isFinishing) finish()
                            } catch (e: Exception) {
                            }
                        })
                }
                // 할 일 삭제
                16389 -> {
                    // Response to the delete request sent from requestDelete.
                    val deleteTodo = msg.obj as TODO00006_deleteTodo
                    if (deleteTodo.isSuccess) {
                        // isDelete must be set before finish, because finish builds the result
                        // intent from the flags.
                        isDelete = true

                        // finish sets RESULT_OK again, this time with the intent carrying
                        // isDelete, so this plain result is replaced.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, deleteTodo.status),
                            getString(R.string.confirm), DialogInterface.OnDismissListener {
                                try {
                                    if (!isFinishing) finish()
                                } catch (e: Exception) {
                                }
                            })
                    }
                }
                // 할 일 상세 조회
                16386 -> {
                    // Response to requestTodoDetail, sent on first load and after each edit.
                    val detail = msg.obj as TODO00003_selectTodoDetail
                    if (detail.isSuccess) {
                        responseTodoDetail(detail)
                    } else {
                        if (detail.status == 100) {
                            dialogManager.showMessageWithDismissListener(getString(R.string.todo_delete_suc_msg),
                                getString(R.string.confirm), DialogInterface.OnDismissListener {
                                    try {
                                        if (!isFinishing) finish()
                                    } catch (e: Exception) {
                                    }
                                })
                        } else {
                            dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, detail.status),
                                getString(R.string.confirm), DialogInterface.OnDismissListener {
                                    try {
                                        if (!isFinishing) finish()
                                    } catch (e: Exception) {
                                    }
                                })
                        }
                    }
                }
                // 상태 변경
                16387 -> {
                    // Response to requestUpdateStatus.
                    val updateStatus = msg.obj as TODO00004_updateTodoStatus
                    if (updateStatus.isSuccess) {
                        responseUpdateStatus(updateStatus)
                    } else {
                        dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, updateStatus.status),
                            getString(R.string.confirm), DialogInterface.OnDismissListener {
                                try {
                                    if (!isFinishing) finish()
                                } catch (e: Exception) {
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Adds extras only when at least one edit flag is set. The back button also comes through
     * here, so edits are reported however the screen is left. scheduleId is echoed from the
     * launching intent, or -1 if it was absent.
     */
    override fun finish() {
        if (isModify || isModifyEndDate || isDelete) {
            val returnIntent = Intent()
            returnIntent.putExtra("isModify", isModify)
            returnIntent.putExtra("isModifyEndDate", isModifyEndDate)
            returnIntent.putExtra("isDelete", isDelete)
            returnIntent.putExtra("scheduleId", intent.getIntExtra("scheduleId", -1))
            setResult(RESULT_OK, returnIntent)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates the data-binding layout; every later view access goes through bind.
        bind = DataBindingUtil.setContentView(this, R.layout.todo_detail)
        bind.btnBack.setOnClickListener {
            finish()
        }
        // In the share-user row, tapping the title toggles the checkbox. The checkbox swaps the
        // one-line summary (titleText) for the full list of name bubbles (leftTags).
        with(bind.moreDetailLayout.layoutShareUser) {
            iconView.setImageResource(R.drawable.list_ic_share)
            menuButton.visibility = View.GONE
            dateText.setText(R.string.todo_share_user)

            titleText.setOnClickListener { checkBox.isChecked = !checkBox.isChecked }

            checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                if (isChecked) {
                    leftTags.visibility = View.VISIBLE
                    titleText.visibility = View.GONE
                } else {
                    leftTags.visibility = View.GONE
                    titleText.visibility = View.VISIBLE
                }
            }
        }
        // The share-room row uses the same toggle between summary text and bubbles as the
        // share-user row.
        with(bind.moreDetailLayout.layoutShareRoom) {
            iconView.setImageResource(R.drawable.list_ic_sharechat)
            menuButton.visibility = View.GONE
            dateText.setText(R.string.todo_share_room)

            titleText.setOnClickListener { checkBox.isChecked = !checkBox.isChecked }

            checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                if (isChecked) {
                    leftTags.visibility = View.VISIBLE
                    titleText.visibility = View.GONE
                } else {
                    leftTags.visibility = View.GONE
                    titleText.visibility = View.VISIBLE
                }

            }
        }
        // These sections start hidden. responseTodoDetail shows btnPrimary when the end date has
        // been changed, and updateShareUserLayout and updateShareRoomLayout show the dividers and
        // rows when their lists are not empty.
        bind.moreDetailLayout.btnPrimary.visibility = View.GONE
        bind.moreDetailLayout.layoutShareUser.root.visibility = View.GONE
        bind.moreDetailLayout.divider5.visibility = View.GONE
        bind.moreDetailLayout.layoutShareRoom.root.visibility = View.GONE
        bind.moreDetailLayout.divider4.visibility = View.GONE

        // The moreMenu checkbox shows or hides the whole detail section.
        bind.moreMenu.mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            showOptionMenu(isChecked)
        }

        // Starts collapsed; showOptionMenu uses INVISIBLE, so the section keeps its layout space.
        showOptionMenu(false)
        bind.btnMoreMenu.setOnClickListener {
            showMoreMenuDialog()
        }

        // The loading dialog stays up until ResultHandler gets the response.
        requestTodoDetail()
    }

    private fun showMoreMenuDialog() {
        val list = makeMoreMenu()
        val items = list.map { getString(it.res) }.toTypedArray()
        dialogManager.showSelectionListWithTwoMessages(items, false, ListDialog.ItemCallback { d, which, text ->
                if (which == -1) return@ItemCallback

                when (list[which]) {
                    // 종료 예정 날짜 변경
                    MoreMenu.MODIFY_END_DATE -> {
                        val intent = Intent(this@TodoDetailActivity, TodoModifyEndDateActivity::class.java)
                        intent.putExtra("todoDto", todoDto)
                        startActivityForResult(intent, REQ_MODIFY_END_DATE)
                    }
                    // 글 생성 양식으로 수정
                    MoreMenu.MODIFY -> {
                        // Opens the write screen prefilled from the existing item under
                        // "orgTodoDto". A RESULT_OK return sets isModify and fetches the detail
                        // again.
                        val intent = Intent(this@TodoDetailActivity, TodoWriteActivity::class.java)
                        intent.putExtra("orgTodoDto", todoDto)
                        startActivityForResult(intent, REQ_MODIFY_CONTENT)
                    }
                    // Deletion goes through a confirm dialog first.
                    MoreMenu.DELETE -> requestDelete(todoDto)
                    else -> {}
                }
            }, null, getString(R.string.cancel))
    }

    /**
     * Sends the delete request only when the user confirms; the answer comes back to
     * ResultHandler's delete branch. No loading dialog is shown for this request.
     */
    private fun requestDelete(todo: TodoDto) {
        val message = getString(R.string.todo_delete_msg)
        dialogManager.showConfirm(message) {
            val requester = TODO00006_deleteTodo(this, handler, todo)
            requester.makeTasRequest()
            sendRequest(requester)
        }
    }

    private fun requestTodoDetail() {
        dialogManager.showLoadingDialog(false)
        val requester = TODO00003_selectTodoDetail(this,
            handler, intent.getIntExtra("todoId", 0))
        requester.makeTasRequest()
        sendRequest(requester)
    }

    /**
     * Sends the chosen status code (1 to 3, from updateStatusLayout). On success,
     * responseUpdateStatus changes only the local status and does not fetch the detail again.
     */
    private fun requestUpdateStatus(todo: TodoDto, status: Int) {
        dialogManager.showLoadingDialog(false)
        val requester = TODO00004_updateTodoStatus(this,
            handler, todo, status)
        requester.makeTasRequest()
        sendRequest(requester)
    }

    private fun responseTodoDetail(detail: TODO00003_selectTodoDetail) {
        todoDto = detail.responseData!!

        val todo = todoDto
        with(bind.moreDetailLayout) {
            // 종료 예정일이 변경된 경우에만 정보 버튼 활성화
            if (todo.endDateModifyList.isEmpty()) {
                btnPrimary.visibility = View.GONE
                bind.btnModifyInfoMain.visibility = View.GONE
            } else {
                btnPrimary.visibility = View.VISIBLE
                bind.btnModifyInfoMain.visibility = View.VISIBLE
                fun startModifyActivity() {
                    val intent = Intent(this@TodoDetailActivity, TodoModifyEndDateInfoActivity::class.java)
                    intent.putExtra("todoDto", todoDto)
                    startActivity(intent)
                }
                btnPrimary.setOnClickListener {
                    startModifyActivity()
                }
                bind.btnModifyInfoMain.setOnClickListener {
                    startModifyActivity()
                }
            }

            // 알림 옵션
            textView10.text = TodoWriteActivity.ALARM.find(this@TodoDetailActivity, todo.alarm)

            // 생성자 == 현재 사용자
            if (todo.creatorUserId == myUserId) {
                // The creator row is hidden when the current user created the item.
                layout2.visibility = View.GONE
                divider1.visibility = View.GONE
            } else {
                layout2.visibility = View.VISIBLE
                divider1.visibility = View.VISIBLE
            }

            textView11.text = todo.creatorDisplayName()
        }

        updateProjectLayout()
        updateStatusLayout()
        updateDateLayout()
        updateTargetUserLayout()
        updateShareUserLayout()
        updateShareRoomLayout()
        // Resets both share rows to show their summary text rather than their bubbles.
        updateBubbleHideAll()
        updateMenuButton()
        updateAttache()

        bind.tvTitle.text = todo.title
        if (todo.title.isNullOrEmpty()) {
            bind.tvTitle.setText(R.string.todo_title_empty)
            bind.tvTitle.setTextColor(Color.parseColor("#CCCCCC"))
        } else {
            bind.tvTitle.setTextColor(Color.parseColor("#474747"))
        }

        todo.content = todo.content.replace("\r", "").replace("\n", "<br/>")
        // Loads the content as inline HTML with an about:blank base URL.
        bind.webview.loadDataWithBaseURL("about:blank", todo.content, "text/html; charset=UTF-8", "utf-8", null)

        val name = when (todo.isPrivateYn == "Y") {
            true -> getString(R.string.todo_type_me)
            false -> todo.displayName()
        }
        bind.typeText.text = getString(R.string.todo_info_type, name)
    }

    /**
     * A projectId of 0 or less hides the project row, its divider and the topic row. The topic
     * check runs next and decides layout7 on its own, so a positive projectTopicId shows the topic
     * row again even without a project.
     */
    private fun updateProjectLayout() {
        with(bind.moreDetailLayout) {
            if (todoDto.projectId <= 0) {
                layout6.visibility = View.GONE
                divider2.visibility = View.GONE
                layout7.visibility = View.GONE
            } else {
                layout6.visibility = View.VISIBLE
                divider2.visibility = View.VISIBLE
                textView6.text = todoDto.projectTitle
            }

            if (todoDto.projectTopicId <= 0) {
                layout7.visibility = View.GONE
                divider3.visibility = View.GONE
            } else {
                layout7.visibility = View.VISIBLE
                divider3.visibility = View.VISIBLE
                textView7.text = todoDto.projectTopicTitle
            }
        }
    }

    private fun showOptionMenu(isShow: Boolean) {
        // INVISIBLE rather than GONE, so collapsing the section does not shift the layout.
        bind.moreDetailLayout.root.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    private fun responseUpdateStatus(updateStatus: TODO00004_updateTodoStatus) {
        // A status change counts as a modification, so the caller is told through finish.
        isModify = true
        // Takes the new status from the requester object, then redraws only the status button.
        todoDto.status = updateStatus.todoStatus
        dialogManager.showMessage(getString(R.string.todo_update_status), getString(R.string.confirm))
        updateStatusLayout()
    }

    private fun updateTargetUserLayout() {
        with(bind.moreDetailLayout) {
            // The last-date row is hidden when the current user is the worker.
            if (todoDto.workerUserId == myUserId) {
                layoutLastdate.visibility = View.GONE
                divider6.visibility = View.GONE
            } else {
                layoutLastdate.visibility = View.VISIBLE
                divider6.visibility = View.VISIBLE
            }
            textView9.text = todoDto.displayName()
            textView9.setOnClickListener { startProfileActivity(todoDto.workerUserId) }
        }
    }

    /**
     * Opens the user's own profile settings for myUserId. For anyone else it opens
     * OrganizationDetailDialog with a UserProfile of type 0 holding only the id.
     */
    private fun startProfileActivity(userId: Int) {
        val intent = if (userId == myUserId) {
            Intent(context, SettingsMyProfileActivity::class.java)
        } else {
            val dto = UserProfile().apply {
                type = 0
                id = userId
            }
            Intent(this, OrganizationDetailDialog::class.java).apply {
                putExtra("PROFILE_DATA", dto)
                putExtra("IS_TALK_DISABLE", false)
                putExtra("IS_LOCAL", false)
            }
        }
        startActivity(intent)
    }

    /**
     * Glide target for one attachment row. A failed load falls back to the generic image icon; a
     * loaded bitmap goes through BitmapUtil.scaleBitmap with 500 before it is shown.
     */
    private inner class ThumbnailTarget(private val row: LayoutAttachRowBinding,
    ) : SimpleTarget<Bitmap?>() {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            row.ivIcon.setImageResource(R.drawable.img_file_img)
        }

        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap?>?) {
            val result = BitmapUtil.scaleBitmap(resource, 500)
            row.ivIcon.setImageBitmap(result)
        }
    }

    private fun updateAttache() {
        with(bind.moreDetailLayout.layoutAttach) {
            // Visibility depends on fileCount while the rows come from fileList; both fields are
            // read from the DTO.
            if (todoDto.fileCount == 0) {
                root.visibility = View.GONE
            } else {
                root.visibility = View.VISIBLE
                // Clears old rows, so fetching the detail again after an edit does not duplicate
                // them.
                layoutAttachContainer.removeAllViews()
                for ((index, attach) in todoDto.fileList.withIndex()) {
                    val binding = DataBindingUtil.inflate<LayoutAttachRowBinding>(LayoutInflater.from(this@TodoDetailActivity), R.layout.layout_attach_row, null, false)
                    binding.tvName.text = attach.fileName
                    binding.tvSize.text = FileUtils2.formatSize(attach.fileSize)
                    binding.btnDelete.visibility = View.GONE
                    binding.layoutRoot.setOnClickListener {
                        // Clicks do nothing unless userPrefs.userIdNfr is positive; the same test
                        // decides whether thumbnails are loaded.
                        if (!(userPrefs.userIdNfr > 0)) return@setOnClickListener
                        // Puts the whole file list in the cache before opening the viewer, which
                        // receives this row's index and the total count.
                        CachedMessageSource.setCache(todoDto.fileList, todoDto.regDate.toLong())
                        startActivity(OfflineInboxFileViewerActivity.buildIntent(
                            context,
                            InboxCategory.TASK,
                            getString(R.string.todo),
                            todoDto.todoId,
                            0,
                            index,
                            todoDto.fileList.size,
                            -1, true))
                    }
                    // Image files get a thumbnail loaded from FileUrlUtil.getFileUrl(attach.url).
                    // Other files get the icon that FileUtils2 picks from the file name.
                    if (FileUtils2.isImageFile(attach.fileName)) {
                        // 해당 해당 이미지는 썸네일로 설정
                        if (!(userPrefs.userIdNfr > 0)) {
                            binding.ivIcon.setImageResource(R.drawable.img_file_img)
                        } else {
                            Glide.with(this@TodoDetailActivity)
                                .asBitmap()
                                .load(FileUrlUtil.getFileUrl(attach.url))
                                .into(ThumbnailTarget(binding))
                        }
                    } else {
                        binding.ivIcon.setImageResource(FileUtils2.getFileListIcon(attach.fileName))
                    }
                    layoutAttachContainer.addView(binding.layoutRoot)
                }
                // Shows the count against a limit of 10; three files show "(3/10)".
                tvAttachCount.text = "(${todoDto.fileList.size}/10)"
                // The list starts collapsed. btnAddAttach toggles it and switches its icon between
                // down and up.
                layoutAttachContainer.visibility = View.GONE
                btnAddAttach.setImageResource(R.drawable.todo_list_brn_plus_down_n)
                btnAddAttach.setOnClickListener {
                    if (layoutAttachContainer.visibility == View.VISIBLE) {
                        btnAddAttach.setImageResource(R.drawable.todo_list_brn_plus_down_n)
                        layoutAttachContainer.visibility = View.GONE
                    } else {
                        btnAddAttach.setImageResource(R.drawable.todo_list_brn_plus_up_n)
                        layoutAttachContainer.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun updateBubbleHideAll() {
        with(bind.moreDetailLayout) {
            layoutShareUser.leftTags.visibility = View.GONE
            layoutShareUser.titleText.visibility = View.VISIBLE

            layoutShareRoom.leftTags.visibility = View.GONE
            layoutShareRoom.titleText.visibility = View.VISIBLE
        }
    }

    /**
     * Fills one share row generically. An empty list hides the row and returns before summaryText
     * is called, so summary lambdas may read list[0]. The bubbles start hidden behind the summary
     * until the checkbox is ticked.
     */
    private fun <T> updateBubbleLayout(layout: TodoWriteRowBinding,
                                       list: List<T>,
                                       buttonText: (T) -> String,
                                       summaryText: () -> String,
                                       click: ((T) -> Unit)? = null,
    ) {
        // Clears old bubbles first so a repeat call does not add them twice.
        layout.leftTags.removeAllViews()

        if (list.size == 0) {
            layout.root.visibility = View.GONE
        } else {
            layout.root.visibility = View.VISIBLE
            layout.checkBox.visibility = View.VISIBLE
            layout.leftTags.visibility = View.GONE
            layout.titleText.visibility = View.VISIBLE
            layout.titleText.text = summaryText()

            for (item in list) {
                // Inflated without a parent, so the layout params of the XML root are not applied.
                val button = LayoutInflater.from(this).inflate(R.layout.tv_bubble_no_delete, null) as TextView
                button.text = buttonText(item)
                // When click is null, the bubble's tap does nothing.
                button.setOnClickListener { click?.invoke(item) }
                layout.leftTags.addView(button)
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateShareUserLayout() {
        // Only shows the divider; updateBubbleLayout decides whether the row itself is shown.
        if (todoDto.shareUsers.isNotEmpty()) {
            bind.moreDetailLayout.divider5.visibility = View.VISIBLE
        }
        updateBubbleLayout(bind.moreDetailLayout.layoutShareUser,
            todoDto.shareUsers,
            { item -> item.name },
            {
                // With three users this passes the first name and "2" to talk_multi_title; with
                // one user it shows only that name.
                if (todoDto.shareUsers.size > 1) getString(R.string.talk_multi_title,
                    todoDto.shareUsers[0].name, "${todoDto.shareUsers.size - 1}")
                else todoDto.shareUsers[0].name
            },
            { startProfileActivity(it.userId) })
    }

    /**
     * Same as the user row, but rooms use displayName(this), the remainder count is passed as an
     * Int, and tapping a bubble opens that room's conversation with room info from TalkDAOFactory.
     */
    private fun updateShareRoomLayout() {
        // 공유 일감을 받은 대화방이 있는경우 섹션 노출
        if (todoDto.shareRooms.isNotEmpty()) {
            bind.moreDetailLayout.divider4.visibility = View.VISIBLE
        }

        updateBubbleLayout(bind.moreDetailLayout.layoutShareRoom,
            todoDto.shareRooms,
            { item -> item.displayName(this) },
            {
                if (todoDto.shareRooms.size > 1) getString(R.string.talk_write_multi_room_name,
                    todoDto.shareRooms[0].displayName(this), todoDto.shareRooms.size - 1)
                else todoDto.shareRooms[0].displayName(this)
            },
            click = { room ->
                val roomInfo = TalkDAOFactory.getRoomInfo2(this, room.roomId, myUserId)
                val intent = Intent(context, TalkConversationActivity::class.java)
                intent.putExtra("IS_MYTALK", false)
                intent.putExtra("ROOM_INFO", roomInfo)
                startActivity(intent)
            })
    }

    private fun updateMenuButton() {
        // Uses the same rules as the dialog, so the button shows only when the current user has at
        // least one menu entry.
        bind.btnMoreMenu.visibility = if (makeMoreMenu().isEmpty()) View.GONE else View.VISIBLE
    }

    private fun updateDateLayout() {
        val endDate = todoDto.endDate
        val endDateString = if (endDate.startsWith("0")) {
            getString(R.string.todo_talk_alarm_none)
        } else {
            if (todoDto.allDayYn == "Y")
                DateUtils.formatDate(endDate, getString(R.string.talk_schedule_allday_date_format))
            else
                DateUtils.formatDate(endDate, getString(R.string.talk_schedule_normal_date_format))
        }

        // A null or empty updateDate leaves the last-date text blank.
        val lastDate = if (todoDto.updateDate.isNullOrEmpty()) {
            ""
        } else {
            DateUtils.formatDate(todoDto.updateDate, getString(R.string.talk_schedule_normal_date_format))
        }

        bind.moreDetailLayout.textView5.text = endDateString
        bind.endDate.text = getString(R.string.todo_info_end_date, endDateString)
        bind.lastDate.text = getString(R.string.todo_info_last_date, lastDate)
    }

    private fun updateStatusLayout() {
        val statusButton = bind.moreDetailLayout.btnSecondary
        // Status codes 1, 2 and 3 map to registered, in progress and complete; any other value
        // shows as registered.
        @StringRes val statusStringRes = when (todoDto.status) {
            1 -> R.string.todo_status_reg
            2 -> R.string.todo_status_ing
            3 -> R.string.todo_status_complete
            else -> R.string.todo_status_reg
        }
        statusButton.setText(statusStringRes)

        // Only the creator or the worker gets a click listener; for everyone else the button does
        // nothing.
        if (todoDto.creatorUserId == myUserId || todoDto.workerUserId == myUserId) {
            if (todoDto.projectStatus != 0) {
                statusButton.setOnClickListener {

                }
            } else {
                statusButton.setOnClickListener {
                    // Row order must follow status codes 1 to 3, because the tapped row index plus
                    // one is sent as the status.
                    val list = arrayListOf(TodoDefine.TodoStatus.REG, TodoDefine.TodoStatus.PROGRESS, TodoDefine.TodoStatus.COMPLETE)
                    val items = list.map { getString(it.label) }.toTypedArray()

                    dialogManager.showSelectionListWithStyle(items, false, ListDialog.ItemCallback { d, which, text ->
                            if (which == -1) return@ItemCallback

                            // For example, tapping row 2 gives status 3. The request is sent only
                            // if that differs from the current status, and the current row (status
                            // - 1) is preselected.
                            val status = which + 1
                            if (status != todoDto.status) requestUpdateStatus(todoDto, status)
                        }, null, getString(R.string.cancel), null, todoDto.status - 1)
                }
            }
        }
    }

    /**
     * Empty override; all setup happens in onCreate.
     */
    override fun initContent(savedInstanceState: Bundle?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK returns set a flag and fetch the detail again; a cancelled edit changes
        // nothing.
        if (requestCode == REQ_MODIFY_END_DATE && resultCode == RESULT_OK) {
            isModifyEndDate = true
            requestTodoDetail()
        } else if (requestCode == REQ_MODIFY_CONTENT && resultCode == RESULT_OK) {
            isModify = true
            requestTodoDetail()
        }
    }
}
