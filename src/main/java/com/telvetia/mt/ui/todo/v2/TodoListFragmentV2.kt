package com.telvetia.mt.ui.todo.v2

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
import com.telvetia.meettalk.databinding.TodoListV2Binding
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.protocol.todo.TODO00002_selectTodoList
import com.telvetia.mt.ui.main.CheckableItem
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.telvetia.mt.ui.todo.TodoListAdapter
import com.telvetia.mt.ui.todo.TodoMainActivity
import com.telvetia.mt.ui.todo.TodoWriteActivity
import com.wemeets.meettalk.yura.R

/**
 * The todo list with its status and user-type options (the "more" tab's todo screen, and the todo
 * tab of a project). A "projectTitleView" argument of 1 means the project screen shows the title,
 * so this list hides its own; projectStatus other than 0 or projectObserver hides the add button.
 */
class TodoListFragmentV2 : BaseFragment(), CheckableItem {

    companion object {
        const val PAGE_COUNT = 30
    }

    private lateinit var bind: TodoListV2Binding
    private lateinit var adapter: TodoListAdapter
    private var searchStatusType = 0
    private var searchUserType = TodoMainActivity.TYPE_USER_ALL
    private var projectStatus = 0
    private var isLoading = false
    private var hasMore = true
    private var counts: TODO00002_selectTodoList.Response? = null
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

    private val args: Bundle
        get() = arguments ?: Bundle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bind = DataBindingUtil.inflate(inflater, R.layout.todo_list_v2, container, false)
        projectStatus = args.getInt("projectStatus", 0)

        bind.titleLayout.visibility = if (args.getInt("projectTitleView", 0) == 1) View.GONE else View.VISIBLE
        bind.backButton.setOnClickListener { requireActivity().finish() }
        bind.addButton.setOnClickListener { startTodoWriteActivity() }
        bind.searchButton.setOnClickListener { setChecked(true) }
        bind.searchCancelButton.setOnClickListener { setChecked(false) }
        bind.searchLayout.setOnSearchText { refresh() }
        bind.listOptionButton.setOnClickListener { showSearchUserType() }
        bind.statusOptionButton.setOnClickListener { showSearchStatusType() }
        setChecked(false)
        updateOptionText()

        adapter = TodoListAdapter(requireContext(), myUserId, { todo ->
            val intent = Intent(requireActivity(), TodoDetailActivity::class.java)
            intent.putExtra("todoId", todo.todoId)
            startActivityForResult(intent, TodoMainActivity.REQ_TODO_DETAIL)
        }, {})
        bind.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        bind.recyclerView.adapter = adapter
        bind.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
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

    fun refresh() {
        requestList(0)
    }

    private fun startTodoWriteActivity() {
        val intent = Intent(requireActivity(), TodoWriteActivity::class.java).apply {
            putExtra("projectId", args.getInt("projectId", -1))
            putExtra("projectTitle", args.getString("projectTitle") ?: "")
            putExtra("projectTopicId", args.getInt("projectTopicId", -1))
            putExtra("projectTopicTitle", args.getString("projectTopicTitle") ?: "")
        }
        startActivityForResult(intent, TodoMainActivity.REQ_TODO_WRITE)
    }

    private fun showSearchUserType() {
        val items = arrayOf(
            getString(R.string.todo_sort_all),
            getString(R.string.todo_sort_me),
            getString(R.string.todo_sort_req),
            getString(R.string.todo_sort_share),
            getString(R.string.todo_sort_unread),
        )
        dialogManager.showSelectionListWithStyle(items, false, { _, which, _ ->
            if (which != -1 && which != searchUserType) {
                searchUserType = which
                updateOptionText()
                refresh()
            }
        }, null, getString(R.string.cancel), null, searchUserType)
    }

    /** The status options in searchStatusType order, each with its count from the last answer. */
    private fun statusNames(): Array<String> {
        val item = counts
        fun count(count: Int?) = if (count == null || count == 0) "" else " ($count)"
        return arrayOf(
            getString(R.string.todo_all),
            getString(R.string.todo_reg) + count(item?.regCnt),
            getString(R.string.todo_ing) + count(item?.progressCnt),
            getString(R.string.todo_complete),
            getString(R.string.todo_incomplete) + count(item?.incompleteCnt),
        )
    }

    private fun showSearchStatusType() {
        dialogManager.showSelectionListWithStyle(statusNames(), false, { _, which, _ ->
            if (which != -1 && which != searchStatusType) {
                searchStatusType = which
                updateOptionText()
                refresh()
            }
        }, null, getString(R.string.cancel), null, searchStatusType)
    }

    private fun updateOptionText() {
        val userTypes = intArrayOf(R.string.todo_sort_all, R.string.todo_sort_me, R.string.todo_sort_req, R.string.todo_sort_share, R.string.todo_sort_unread)
        bind.listOptionButton.setText(userTypes[searchUserType])
        bind.statusOptionButton.text = statusNames()[searchStatusType]
    }

    private fun requestList(lastTodoId: Int) {
        isLoading = true
        val searchText = if (bind.searchLayout.visibility == View.VISIBLE) bind.searchLayout.getText() else ""
        val requester = TODO00002_selectTodoList(requireContext(), handler,
            searchStatusType, searchUserType, searchText,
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
        counts = response
        updateOptionText()
        updateAddButton()
        bind.emptyLayout.root.visibility = if (adapter.list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun updateAddButton() {
        val writable = projectStatus == 0 && (counts?.projectStatus ?: 0) == 0 && !args.getBoolean("projectObserver", false)
        bind.addButton.visibility = if (writable && bind.searchLayout.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    /** The project's completion state: a finished project (not 0) takes no new todos. */
    override fun setPosition(position: Int) {
        projectStatus = position
        if (this::bind.isInitialized) updateAddButton()
    }

    /** Shows or hides the search bar; hiding it drops the search text and reloads. */
    override fun setChecked(isChecked: Boolean) {
        if (!this::bind.isInitialized) return
        bind.searchLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
        bind.searchButton.visibility = if (isChecked) View.GONE else View.VISIBLE
        bind.searchCancelButton.visibility = if (isChecked) View.VISIBLE else View.GONE
        updateAddButton()
        if (isChecked) {
            bind.searchLayout.showSoftInput()
        } else if (bind.searchLayout.getText().isNotEmpty()) {
            bind.searchLayout.cancelSearch()
            refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }
}
