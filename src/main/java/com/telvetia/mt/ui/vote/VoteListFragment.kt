package com.telvetia.mt.ui.vote

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.VoteListBinding
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.protocol.vote.VOTE00002_selectVotePage
import com.telvetia.mt.ui.main.CheckableItem
import com.wemeets.meettalk.yura.R

/**
 * A list of votes (VOTE00002): the "status" argument picks the open (0) or closed (1) ones, -1
 * (a project's vote tab) all of them; roomId/projectId/projectTopicId narrow it. A vote opens in
 * VoteDetailActivity, whose result updates or removes its row.
 */
class VoteListFragment : BaseFragment(), CheckableItem {

    companion object {
        const val PAGE_COUNT = 30
        const val REQ_VOTE_DETAIL = 856
    }

    private lateinit var bind: VoteListBinding
    private lateinit var adapter: VoteListAdapter
    private var isLoading = false
    private var hasMore = true
    private var lastVoteId = 0
    private var currentRequest: VOTE00002_selectVotePage? = null

    private inner class ListHandler : MessageHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.obj is VOTE00002_selectVotePage && msg.obj !== currentRequest) return
            isLoading = false
            if (!isAdded) return
            bind.swipeRefreshLayout.isRefreshing = false

            val requester = msg.obj as? VOTE00002_selectVotePage ?: return
            if (requester.isSuccess) {
                if (requester.lastVoteId == 0) {
                    adapter.clear()
                }
                val list = requester.responseData!!.list
                adapter.add(list)
                adapter.notifyDataSetChanged()
                hasMore = list.size >= PAGE_COUNT
                lastVoteId = adapter.getLastItem()?.voteId ?: 0
                bind.emptyLayout.root.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            } else {
                dialogManager.showMessage(getString(R.string.error_result_code, requester.status), getString(R.string.confirm))
            }
        }
    }

    init {
        handler = ListHandler()
    }

    private val args: Bundle
        get() = arguments ?: Bundle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bind = DataBindingUtil.inflate(inflater, R.layout.vote_list, container, false)

        adapter = VoteListAdapter(requireContext(), myUserId, { vote ->
            val intent = Intent(requireActivity(), VoteDetailActivity::class.java)
            intent.putExtra("voteId", vote.voteId)
            startActivityForResult(intent, REQ_VOTE_DETAIL)
        }, { false })
        bind.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        bind.recyclerView.adapter = adapter
        bind.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && hasMore && !isLoading && adapter.itemCount > 0) {
                    requestList(lastVoteId)
                }
            }
        })
        bind.swipeRefreshLayout.setOnRefreshListener { _ -> refresh() }
        bind.searchLayout.visibility = View.GONE
        bind.searchLayout.setOnSearchText { refresh() }
        bind.emptyLayout.emptyText.setText(R.string.vote_list_empty)
        bind.emptyLayout.startButton.visibility = View.GONE
        bind.emptyLayout.root.visibility = View.GONE

        refresh()
        return bind.root
    }

    fun refresh() {
        requestList(0)
    }

    private fun requestList(lastVoteId: Int) {
        isLoading = true
        val searchText = if (bind.searchLayout.visibility == View.VISIBLE) bind.searchLayout.getText() else ""
        val requester = VOTE00002_selectVotePage(requireContext(), handler,
            args.getInt("status", -1),
            args.getInt("roomId", -1),
            args.getInt("projectId", -1),
            args.getInt("projectTopicId", -1),
            searchText, lastVoteId, PAGE_COUNT)
        currentRequest = requester
        requester.makeTasRequest()
        sendRequest(requester)
    }

    override fun setPosition(position: Int) {
    }

    /** Shows or hides the search bar; hiding it drops the search text and reloads. */
    override fun setChecked(isChecked: Boolean) {
        if (!this::bind.isInitialized) return
        bind.searchLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
        if (isChecked) {
            bind.searchLayout.showSoftInput()
        } else if (bind.searchLayout.getText().isNotEmpty()) {
            bind.searchLayout.cancelSearch()
            refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQ_VOTE_DETAIL || resultCode != Activity.RESULT_OK || data == null) return

        val voteId = data.getIntExtra("voteId", -1)
        adapter.updateRead(voteId)
        when {
            data.getBooleanExtra("isDelete", false) -> adapter.removeItem(voteId)
            // a closed vote leaves the open list and joins the closed one
            data.getBooleanExtra("isClose", false) -> refresh()
            else -> adapter.updateVoterCount(voteId, data.getIntExtra("voterCount", 0))
        }
        bind.emptyLayout.root.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
