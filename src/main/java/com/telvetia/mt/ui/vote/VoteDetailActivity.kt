/*
 * Shows the detail screen for one vote and lets the user vote, close or delete it. onCreate sends
 * a detail request for the id from the intent. The replies come back through VoteResponseHandler,
 * which sends them to responseVoteDetail or responseClose by message code. responseVoteDetail
 * stores voteDto and two selection lists, and every update method reads them, so none of those
 * methods may run before a detail or vote reply has succeeded. Tapping item rows changes only the
 * working selection. The vote button is enabled only while that selection differs from the saved
 * one. finish reports any vote, close or delete back to the caller.
 */
package com.telvetia.mt.ui.vote

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.VoteDetailBinding
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.dto.task.VoteDto
import com.telvetia.mt.dto.task.VoteItemDto
import com.telvetia.mt.protocol.vote.VOTE00004_selectVoteList
import com.telvetia.mt.protocol.vote.VOTE00006_deleteVote
import com.telvetia.mt.protocol.vote.VOTE00007_takeVote
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.todo.TodoMainActivity
import com.wemeets.meettalk.yura.R

class VoteDetailActivity : PermissionActivity() {
    companion object {
        val TAG = TodoMainActivity::class.java.simpleName
    }

    init {
        // Runs during construction, so the handler is in place before onCreate sends any request.
        handler = VoteResponseHandler()
    }

    private lateinit var binding: VoteDetailBinding
    private lateinit var voteDto: VoteDto
    /**
     * The items the current user had chosen when the last reply arrived, used as the baseline for
     * enabling the vote button.
     */
    private lateinit var checkItemListOrg: MutableList<VoteItemDto>
    /**
     * The working selection that row taps change; its item ids are what requestTakeVote sends.
     */
    private lateinit var checkItemList: MutableList<VoteItemDto>
    private var isVoteDelete = false
    private var isVoteClose = false
    private var isVote = false
    /**
     * Read from the intent on first access; -1 means the extra was absent.
     */
    private val voteId: Int by lazy { intent.getIntExtra("voteId", -1) }
    private val itemViewMap = mutableMapOf<Int, View>()

    /**
     * Left empty; this screen builds its content in onCreate.
     */
    override fun initContent(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.vote_detail)

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.voteButton.setOnClickListener {
            requestTakeVote()
        }

        binding.voteCloseButton.setOnClickListener {
            requestClose(0)
        }

        binding.voteDeleteButton.setOnClickListener {
            requestClose(1)
        }

        // The listeners are attached before this check, but finish runs first, so a missing id
        // never reaches requestVoteDetail.
        if (voteId == -1) {
            Toast.makeText(this, "voteId is null", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        requestVoteDetail()
    }

    /**
     * isDelete is 0 for close and 1 for delete; it picks the confirmation text and travels in the
     * request so the reply can tell the two apart.
     */
    private fun requestClose(isDelete: Int = 0) {
        val msg = getString(if (isDelete == 0) R.string.vote_close_msg else R.string.vote_delete_msg)

        // Nothing is sent unless the user confirms the dialog.
        dialogManager.showConfirm(msg) {
            VOTE00006_deleteVote(this, handler, voteId, isDelete).apply {
                makeTasRequest()
                sendRequest(this)
            }
        }
    }

    /**
     * Sends the ids of the working selection, which may be empty if the user cleared a single
     * choice.
     */
    private fun requestTakeVote() {
        val voteItemIdList = checkItemList.map { it.itemId }

        VOTE00007_takeVote(this, handler, voteId, voteItemIdList).apply {
            makeTasRequest()
            sendRequest(this)
        }
    }

    private fun requestVoteDetail() {
        dialogManager.showLoadingDialog(false)
        VOTE00004_selectVoteList(this, handler, voteId).apply {
            makeTasRequest()
            sendRequest(this)
        }
    }

    /**
     * After a delete, the flag is set before finish so the result carries isDelete. After a close,
     * the working selection is reset to the saved picks and the status is set to 1, so the rows
     * are repainted as locked and the buttons switch to the closed layout without a reload.
     */
    private fun responseClose(isDelete: Int = 0) {
        val msg = if (isDelete == 0) getString(R.string.vote_close_suc_msg) else getString(R.string.vote_delete_suc_msg)
        dialogManager.showMessageWithDismissListener(msg, getString(R.string.confirm)) {
            if (isDelete == 1) {
                isVoteDelete = true
                finish()
            } else {
                checkItemList.clear()
                checkItemListOrg.apply {
                    checkItemList.addAll(this)
                }
                voteDto.status = 1
                updateButton()
                updateVoteItem()
                isVoteClose = true
            }
        }
    }

    /**
     * Used for both the detail reply and the vote reply, so after voting both lists hold the new
     * saved picks and the vote button is disabled again. The two lists come from separate itemsOf
     * calls so that taps on the working list are compared against the baseline. Both are set
     * before the update calls below read them.
     */
    private fun responseVoteDetail(item: VoteDto) {
        this.voteDto = item
        this.checkItemListOrg = item.itemsOf(myUserId)
        this.checkItemList = item.itemsOf(myUserId)
        binding.voteTitleText.text = item.title

        updateEndDateLayout()
        updateRoomInfo()
        updateProjectInfo()
        updateVoteInfo()
        updateVoteItem()
        updateButton()
    }

    private fun updateButton() {
        // Every button is hidden first, so each branch only needs to reveal the ones it uses.
        binding.voteButton.visibility = View.GONE
        binding.voteCloseButton.visibility = View.GONE
        binding.voteDeleteButton.visibility = View.GONE
        binding.closeStatusButton.visibility = View.GONE

        // For type 1 there is no vote, close or delete button; the status button appears only once
        // status is 1.
        if (voteDto.type == 1) {
            if (voteDto.status == 1) {
                binding.closeStatusButton.visibility = View.VISIBLE
            }
        } else {
            // Only the vote's creator gets the close and delete buttons.
            if (voteDto.userId == myUserId) {
                if (voteDto.status == 0) {
                    // The label says vote or re-vote depending on whether the user has already
                    // voted; the enabled state set here is replaced by the updateVoteEnable call
                    // at the end.
                    binding.voteButton.text = if (voteDto.voted == 0) getString(R.string.vote_vote) else getString(R.string.vote_re_vote)
                    binding.voteButton.visibility = View.VISIBLE
                    binding.voteButton.isEnabled = voteDto.voted == 0
                    binding.voteCloseButton.visibility = View.VISIBLE
                } else {
                    binding.voteDeleteButton.visibility = View.VISIBLE
                }
            } else {
                if (voteDto.status == 0) {
                    binding.voteButton.text = if (voteDto.voted == 0) getString(R.string.vote_vote) else getString(R.string.vote_re_vote)
                    binding.voteButton.visibility = View.VISIBLE
                    binding.voteButton.isEnabled = voteDto.voted == 0
                } else {
                    binding.closeStatusButton.visibility = View.VISIBLE
                }
            }
        }

        // Runs last so the enabled state depends on the selection rather than on voted.
        updateVoteEnable()
    }

    private fun updateEndDateLayout() {
        binding.endDateText.text = DateUtils.format(voteDto.endDate, getString(R.string.talk_schedule_normal_date_format))
    }

    private fun updateProjectInfo() {
        // An id of 0 or less hides the section, so a stale name is never shown.
        if (voteDto.projectId > 0) {
            binding.projectNameText.text = voteDto.projectName
            binding.projectLayout.visibility = View.VISIBLE
        } else {
            binding.projectLayout.visibility = View.GONE
        }
        if (voteDto.projectTopicId > 0) {
            binding.projectTopicNameText.text = voteDto.projectTopicName
            binding.projectTopicLayout.visibility = View.VISIBLE
        } else {
            binding.projectTopicLayout.visibility = View.GONE
        }
    }

    private fun updateRoomInfo() {
        if (voteDto.roomId > 0) {
            // A positive roomId with no room object still shows the row, with an empty name.
            binding.roomNameText.text = voteDto.room?.displayName(this) ?: ""
            binding.roomLayout.visibility = View.VISIBLE
        } else {
            binding.roomLayout.visibility = View.GONE
        }
    }

    private fun updateVoteEnable() {
        // The button is disabled only when both lists have the same size and every saved item is
        // still selected. For example, saved [A, B] with working [B, A] disables it, while working
        // [A] enables it. Items are compared by element equality.
        binding.voteButton.isEnabled = !(checkItemListOrg.size == checkItemList.size && checkItemListOrg.minus(checkItemList).isEmpty())
    }

    private fun updateVoteInfo() {
        // Reads the user's saved picks from voteDto, not the working selection, so the text
        // changes only after a reply.
        val myItems = voteDto.itemsOf(myUserId)
        binding.voteInfoText.text = getString(if (myItems.isEmpty()) R.string.vote_info_uncheck else R.string.vote_info_check)
        binding.voteInfoText.append("\n")
        binding.voteInfoText.append(getString(if (voteDto.multiple == 1) R.string.vote_info_multiple else R.string.vote_info_no_multiple))
        binding.voteInfoText.append("\n")
        binding.voteInfoText.append(getString(if (voteDto.anonymity == 1) R.string.vote_info_anonymity else R.string.vote_info_no_anonymity))
    }

    private fun updateVoteItem() {
        // The map and the container are cleared together so that single-choice repainting only
        // touches rows that are on screen.
        itemViewMap.clear()
        binding.itemContainer.removeAllViews()

        // Starts at 1 so rows are labelled 1., 2. and so on.
        var index = 1

        voteDto.items?.forEach {
            val parent = binding.itemContainer
            // A row starts highlighted if its itemId is in the working selection; after a close
            // this is the restored saved selection.
            val isCheck = checkItemList.find { data ->
                data.itemId == it.itemId
            } != null

            val view = LayoutInflater.from(this).inflate(R.layout.vote_detail_item, null, false)
            val item = view.findViewById<View>(R.id.v_stroke)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = AppInfo.dpToPx(this, 10)
            view.layoutParams = params
            // Passes the voter count, which is null when the item has no voter list.
            view.findViewById<TextView>(R.id.tv_item_cnt).text = getString(R.string.vote_voter_count_simple, it.voters?.size)
            view.findViewById<TextView>(R.id.tv_item_cnt).paintFlags = view.findViewById<TextView>(R.id.tv_item_cnt).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // The voter list opens only for non-anonymous votes that have at least one voter;
            // otherwise the tap does nothing.
            view.findViewById<TextView>(R.id.tv_item_cnt).setOnClickListener { _ ->
                if (voteDto.anonymity == 0 && !it.voters.isNullOrEmpty()) {
                    startActivity(Intent(this, VoteUserListActivity::class.java).apply { putExtra("voteItemDto", it) })
                }
            }
            view.findViewById<TextView>(R.id.tv_item_name).text = "$index. ${it.itemName}"
            view.findViewById<ProgressBar>(R.id.progress).apply {
                // Each bar is scaled to the vote's total number of voters, and the fill is this
                // item's voter count or 0.
                max = voteDto.voterTotal
                progress = it.voters?.size ?: 0
            }
            parent.addView(view)
            item.setBackgroundResource(if (isCheck) R.drawable.vote_item_select_bg else R.drawable.vote_item_bg)
            view.tag = it
            // Taps are ignored unless status is 0, so closed votes cannot be changed locally.
            view.setOnClickListener { _ ->
                if (voteDto.status != 0) {
                    return@setOnClickListener
                }
                // The item is read back from the tag set above.
                val dto = view.tag as VoteItemDto
                var isCheck2 = false

                // In multiple-choice mode a tap toggles only this item and repaints only this row.
                if (voteDto.multiple == 1) {
                    val checkItem = checkItemList.find { checkItem ->
                        checkItem.itemId == dto.itemId
                    }
                    if (checkItem == null) {
                        checkItemList.add(dto)
                        item.setBackgroundResource(R.drawable.vote_item_select_bg)
                    } else {
                        checkItemList.remove(checkItem)
                        item.setBackgroundResource(R.drawable.vote_item_bg)
                    }
                } else {
                    // In single-choice mode the list is cleared and this item is added back only
                    // if it was not already chosen. For example, tapping the chosen B leaves
                    // nothing selected, while tapping C selects only C. Every row in itemViewMap
                    // is then repainted to match.
                    val checkItem = checkItemList.find { checkItem ->
                        checkItem.itemId == dto.itemId
                    }
                    checkItemList.clear()
                    if (checkItem == null) {
                        checkItemList.add(dto)
                        isCheck2 = true
                    }
                    itemViewMap.forEach { (itemId, view) ->
                        view.findViewById<View>(R.id.v_stroke).setBackgroundResource(if (isCheck2 && itemId == dto.itemId) R.drawable.vote_item_select_bg else R.drawable.vote_item_bg)
                    }
                }
                // Recomputed after every tap so the vote button follows the working selection.
                updateVoteEnable()
            }

            // Stores the row by itemId so single-choice taps can repaint all rows.
            itemViewMap[it.itemId] = view

            index++
        }
    }

    override fun finish() {
        // voteDto is read only when a flag is set, and every flag is set only after a successful
        // reply. This keeps the early finish in onCreate from touching the uninitialized property.
        if (isVoteDelete || isVoteClose || isVote) {
            val intent = Intent()
            intent.putExtra("voteId", voteId)
            intent.putExtra("voterCount", voteDto.voterCount)
            intent.putExtra("isDelete", isVoteDelete)
            intent.putExtra("isClose", isVoteClose)
            intent.putExtra("isVote", isVote)
            setResult(RESULT_OK, intent)
        }

        super.finish()
    }

    @SuppressLint("HandlerLeak")
    inner class VoteResponseHandler : ResponseHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Replies that arrive after the screen has started finishing are dropped, including
            // the loading dismissal below.
            if (isFinishing) return

            dialogManager.dismissLoading()

            when (msg.what) {

                // connection failure
                -1 -> {
                    dialogManager.showMessageWithDismissListener(getString(R.string.connection_fail), getString(R.string.confirm)) {
                        finish()
                    }
                }

                // vote detail
                20484 -> {
                    val requester = msg.obj as VOTE00004_selectVoteList
                    if (requester.isSuccess) {
                        responseVoteDetail(requester.responseData!!)
                    } else if (requester.status == 100) {
                        dialogManager.showMessageWithDismissListener(getString(R.string.vote_delete_suc_msg), getString(R.string.confirm)) {
                            try {
                                // Skips finish if the screen is already finishing when the dialog
                                // is dismissed.
                                if (isFinishing) return@showMessageWithDismissListener
                                finish()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        dialogManager.showMessageWithDismissListener(
                                getString(R.string.error_result_code, requester.status),
                                getString(R.string.confirm)
                        ) {
                            finish()
                        }
                    }
                }

                // close or delete
                20486 -> {
                    val requester = msg.obj as VOTE00006_deleteVote
                    if (requester.isSuccess) {
                        // Passes back the isDelete value stored on the request, so the reply is
                        // handled as a close or a delete.
                        responseClose(requester.isDelete)
                    } else {
                        dialogManager.showMessageWithDismissListener(
                                getString(R.string.error_result_code, requester.status),
                                getString(R.string.confirm)
                        ) {
                            finish()
                        }
                    }
                }

                // take vote
                20487 -> {
                    val requester = msg.obj as VOTE00007_takeVote
                    if (requester.isSuccess) {
                        // Set before the screen is refreshed so a later finish returns isVote.
                        isVote = true
                        responseVoteDetail(requester.responseData!!)
                    } else if (requester.status == 202) {
                        dialogManager.showMessageWithOptions(
                                getString(R.string.vote_status_close),
                                getString(R.string.confirm)
                        ) { }
                    } else if (requester.status == 203) {
                        dialogManager.showMessageWithOptions(
                                getString(R.string.vote_permission_denied),
                                getString(R.string.confirm)
                        ) { }
                    } else {
                        dialogManager.showMessageWithDismissListener(
                                getString(R.string.error_result_code, requester.status),
                                getString(R.string.confirm)
                        ) {
                            finish()
                        }
                    }
                }
            }
        }
    }
}
