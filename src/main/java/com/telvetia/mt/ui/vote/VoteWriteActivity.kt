package com.telvetia.mt.ui.vote

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.VoteWriteBinding
import com.telvetia.meettalk.databinding.VoteWriteItemBinding
import com.telvetia.mt.protocol.vote.VOTE00001_createVote
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.dialog.DateTimePickerDialog
import com.telvetia.mt.util.DateUtils
import com.wemeets.meettalk.yura.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Starts a vote (VOTE00001) in the room or project/topic named by the extras (roomId, roomTitle,
 * projectId, projectTitle, projectTopicId, projectTopicTitle): what it is about, its options (two
 * to start with, more with the add button), when it ends, and whether several options may be
 * chosen and whether it is anonymous.
 */
class VoteWriteActivity : PermissionActivity() {

    companion object {
        const val MIN_ITEM = 2
        const val MAX_ITEM = 10
    }

    private lateinit var bind: VoteWriteBinding
    private val itemList = mutableListOf<VoteWriteItemBinding>()
    private val roomId by lazy { intent.getIntExtra("roomId", -1) }
    private val projectId by lazy { intent.getIntExtra("projectId", -1) }
    private val projectTopicId by lazy { intent.getIntExtra("projectTopicId", -1) }
    private var endDate = ""
    private var endTime = ""

    init {
        handler = @SuppressLint("HandlerLeak") object : ResponseHandler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (isFinishing) return
                dialogManager.dismissLoading()

                val requester = msg.obj as? VOTE00001_createVote ?: return
                if (requester.isSuccess) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    dialogManager.showMessage(getString(R.string.error_result_code, requester.status), getString(R.string.confirm))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.vote_write)

        bind.tvTitle.setText(R.string.vote_write)
        bind.btnBack.setOnClickListener { onBackPressed() }
        bind.btnSave.setOnClickListener { saveVote() }
        bind.btnAddItem.setOnClickListener { addItem() }
        bind.layoutEndDate.setOnClickListener { showDateTimePicker() }

        bind.btnRoomAdd.visibility = View.GONE
        bind.btnProjectAdd.visibility = View.GONE
        bind.btnProjectTopicAdd.visibility = View.GONE
        bind.rbDependRoom.isChecked = roomId > 0
        bind.rbDependProject.isChecked = projectId > 0
        bind.rgDepend.visibility = if (roomId > 0 || projectId > 0) View.VISIBLE else View.GONE
        bind.layoutRoom.visibility = if (roomId > 0) View.VISIBLE else View.GONE
        bind.tvRoomName.text = intent.getStringExtra("roomTitle") ?: ""
        bind.layoutProject.visibility = if (projectId > 0) View.VISIBLE else View.GONE
        bind.ivTitleProject.visibility = bind.layoutProject.visibility
        bind.tvProjectName.text = intent.getStringExtra("projectTitle") ?: ""
        bind.layoutProjectTopic.visibility = if (projectTopicId > 0) View.VISIBLE else View.GONE
        bind.tvProjectTopicName.text = intent.getStringExtra("projectTopicTitle") ?: ""

        repeat(MIN_ITEM) { addItem() }
        updateEndDateLayout()
    }

    override fun initContent(savedInstanceState: Bundle?) {
    }

    private fun addItem() {
        if (itemList.size >= MAX_ITEM) return
        val item = VoteWriteItemBinding.inflate(layoutInflater, bind.itemContainer, false)
        item.btnDelete.setOnClickListener {
            if (itemList.size > MIN_ITEM) {
                itemList.remove(item)
                bind.itemContainer.removeView(item.root)
                updateItemLabels()
            }
        }
        itemList.add(item)
        bind.itemContainer.addView(item.root)
        updateItemLabels()
    }

    private fun updateItemLabels() {
        itemList.forEachIndexed { index, item ->
            item.label.text = "${index + 1}."
            item.etItem.hint = getString(R.string.vote_write_item_hint, index + 1)
        }
        bind.btnAddItem.visibility = if (itemList.size < MAX_ITEM) View.VISIBLE else View.GONE
    }

    private fun showDateTimePicker() {
        val selectDate = if (endDate.isEmpty()) arrayOf(SimpleDateFormat("yyyyMMdd").format(Date()), SimpleDateFormat("HHmmss").format(Date()))
        else arrayOf(endDate, endTime)
        object : DateTimePickerDialog(this, getString(R.string.todo_end_date), selectDate, true) {
            override fun onConfirm(v: View?, id: Int, date: Any?) {
                @Suppress("UNCHECKED_CAST")
                val pick = date as Array<String>
                if (Date().after(DateUtils.parseDate(pick[0] + pick[1]))) {
                    dialogManager.showMessage(getString(R.string.todo_end_date_check), getString(R.string.confirm))
                    return
                }
                endDate = pick[0]
                endTime = pick[1]
                updateEndDateLayout()
            }
        }.show()
    }

    private fun updateEndDateLayout() {
        bind.tvEndDate.text = if (endDate.isEmpty()) getString(R.string.todo_talk_alarm_none)
        else DateUtils.formatDate(endDate + endTime, getString(R.string.talk_schedule_normal_date_format))
    }

    private fun saveVote() {
        val title = bind.editTitle.text.toString().trim()
        val items = itemList.map { it.etItem.text.toString().trim() }.filter { it.isNotEmpty() }
        val message = when {
            title.isEmpty() -> R.string.vote_write_input_title_msg
            items.size < MIN_ITEM -> R.string.vote_write_input_item_msg
            endDate.isEmpty() -> R.string.vote_write_end_date_msg
            else -> 0
        }
        if (message != 0) {
            dialogManager.showMessage(getString(message), getString(R.string.confirm))
            return
        }

        dialogManager.showConfirm(getString(R.string.vote_write_req)) {
            dialogManager.showLoadingDialog(false)
            val requester = VOTE00001_createVote(this, handler, title,
                if (roomId > 0) roomId else 0,
                if (projectId > 0) projectId else 0,
                if (projectTopicId > 0) projectTopicId else 0,
                if (bind.ckbAnonymity.isChecked) 1 else 0,
                if (bind.ckbMultiple.isChecked) 1 else 0,
                endDate + endTime + "000",
                items)
            requester.makeTasRequest()
            sendRequest(requester)
        }
    }

    override fun onBackPressed() {
        dialogManager.showThreeButtonConfirm(
            getString(R.string.vote_write_cancel),
            { finish() },
            getString(R.string.confirm),
            { },
            getString(R.string.cancel)
        )
    }
}
