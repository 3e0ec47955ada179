package com.telvetia.mt.ui.todo

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.TodoListBinding
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.protocol.todo.TODO00002_selectTodoList
import com.wemeets.meettalk.yura.R

/**
 * One tab of TodoMainActivity: the todos of the status in the "searchStatusType" argument, for the
 * user type and search text the activity holds, narrowed by the room/project extras it was
 * started with. Each answer also refreshes the activity's tab counts.
 */
class TodoListFragment : BaseFragment() {

    companion object {
        const val PAGE_COUNT = 30
    }

    private lateinit var bind: TodoListBinding
    private lateinit var adapter: TodoListAdapter
    private var isLoading = false
    private var hasMore = true
    private var currentRequest: TODO00002_selectTodoList? = null

    private inner class ListHandler : MessageHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.obj is TODO00002_selectTodoList && msg.obj !== currentRequest) return
            isLoading = false
            if (!isAdded) return
            bind.swipeRefreshLayout.isRefreshing = false

            val requester = msg.obj as? TODO00002_selectTodoList ?: return
            if (requester.isSuccess) {
                responseList(requester, requester.responseData!!)
            } else {
                dialogManager.showMessage(getString(R.string.error_result_code, requester.status), getString(R.string.confirm))
            }
        }
    }

    init {
        handler = ListHandler()
    }

    private val mainActivity: TodoMainActivity?
        get() = activity as? TodoMainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bind = DataBindingUtil.inflate(inflater, R.layout.todo_list, container, false)

        adapter = TodoListAdapter(requireContext(), myUserId, { todo ->
            val intent = Intent(requireActivity(), TodoDetailActivity::class.java)
            intent.putExtra("todoId", todo.todoId)
            requireActivity().startActivityForResult(intent, TodoMainActivity.REQ_TODO_DETAIL)
        }, {})

        bind.rvProjectList.layoutManager = LinearLayoutManager(requireContext())
        bind.rvProjectList.adapter = adapter
        bind.rvProjectList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && hasMore && !isLoading && adapter.itemCount > 0) {
                    requestList(adapter.list.last().todoId)
                }
            }
        })
        bind.swipeRefreshLayout.setOnRefreshListener { _ -> refresh() }
        bind.emptyLayout.emptyText.setText(R.string.todo_list_empty)
        bind.emptyLayout.startButton.visibility = View.GONE
        bind.emptyLayout.root.visibility = View.GONE

        refresh()
        return bind.root
    }

    /** Reloads the list from its first page. */
    fun refresh() {
        requestList(0)
    }

    fun isSwipeLocked(): Boolean {
        return this::bind.isInitialized && bind.swipeRefreshLayout.isRefreshing
    }

    fun isScrollLocked(): Boolean {
        return this::bind.isInitialized && bind.rvProjectList.scrollState != RecyclerView.SCROLL_STATE_IDLE
    }

    private fun requestList(lastTodoId: Int) {
        isLoading = true
        val args = requireArguments()
        val requester = TODO00002_selectTodoList(requireContext(), handler,
            args.getInt("searchStatusType", 0),
            mainActivity?.searchUserType ?: TodoMainActivity.TYPE_USER_ALL,
            mainActivity?.searchText() ?: "",
            args.getInt("roomId", -1),
            args.getInt("projectId", -1),
            args.getInt("projectTopicId", -1),
            lastTodoId, PAGE_COUNT)
        currentRequest = requester
        requester.makeTasRequest()
        sendRequest(requester)
    }

    private fun responseList(requester: TODO00002_selectTodoList, response: TODO00002_selectTodoList.Response) {
        if (requester.lastTodoId == 0) {
            adapter.list.clear()
        }
        adapter.list.addAll(response.list)
        adapter.notifyDataSetChanged()
        hasMore = response.list.size >= PAGE_COUNT
        bind.emptyLayout.root.visibility = if (adapter.list.isEmpty()) View.VISIBLE else View.GONE

        mainActivity?.updateTabText(response)
        mainActivity?.updateButtonLayout(response)
    }
}
