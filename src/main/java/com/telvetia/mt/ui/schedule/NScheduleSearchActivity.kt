package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.ScheduleSearchListBinding
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.protocol.schedule.SCHE00005_selectSchedulePage
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.schedule.adapter.ScheduleSearchListAdapter
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.telvetia.mt.utils.widget.depthlist.StickyHeaderHost
import com.wemeets.meettalk.yura.R

/**
 * 일정 검색: the schedules (of a room, project or topic when given) page by page, grouped by day,
 * narrowed by the search bar's text (SCHE00005).
 */
class NScheduleSearchActivity : PermissionActivity() {

    companion object {
        const val REQ_WRITE = 2055
        const val REQ_DETAIL = 5568
        const val REQ_TODO_DETAIL = 5569
        const val PER_PAGE = 30
    }

    private lateinit var bind: ScheduleSearchListBinding

    private val roomId: Int by lazy { intent.getIntExtra("roomId", -1) }
    private val projectId: Int by lazy { intent.getIntExtra("projectId", -1) }
    private val projectTitle: String by lazy { intent.getStringExtra("projectTitle") ?: "" }
    private val projectTopicId: Int by lazy { intent.getIntExtra("projectTopicId", -1) }
    private val projectTopicTitle: String by lazy { intent.getStringExtra("projectTopicTitle") ?: "" }
    private val projectObserver: Boolean by lazy { intent.getBooleanExtra("projectObserver", false) }

    private var isLastPage = false
    private var isListLoading = false

    private val listAdapter by lazy {
        ScheduleSearchListAdapter(this) { item ->
            when (item.type) {
                "todo-end" -> startActivityForResult(Intent(this, TodoDetailActivity::class.java)
                        .putExtra("todoId", item.todoId)
                        .putExtra("scheduleId", item.scheduleId), REQ_TODO_DETAIL)
                "project-end" -> startActivity(Intent().setClassName(this, "com.telvetia.mt.ui.project.ProjectSubMainActivity")
                        .putExtra("PROJECT_ID", item.projectId))
                else -> startActivityForResult(Intent(this, NScheduleDetailActivity::class.java)
                        .putExtra("scheduleId", item.scheduleId), REQ_DETAIL)
            }
        }
    }

    init {
        handler = @SuppressLint("HandlerLeak") object : ResponseHandler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (isFinishing) {
                    return
                }
                dialogManager.dismissLoading()
                when (msg.what) {
                    -1 -> dialogManager.showMessageWithDismissListener(getString(R.string.connection_fail), getString(R.string.confirm)) {}
                    20492 -> {
                        val request = msg.obj as SCHE00005_selectSchedulePage
                        isListLoading = false
                        if (request.isSuccess) {
                            responseScheduleList(request.responseData!!, request.lastScheduleId)
                        } else {
                            dialogManager.showMessageWithDismissListener(getString(R.string.error_result_code, request.status), getString(R.string.confirm)) {}
                        }
                    }
                }
            }
        }
    }

    /** lastScheduleId -1 asks for the first page, another id for the page after that schedule. */
    private fun requestScheduleList(showLoading: Boolean = false, lastScheduleId: Int = -1) {
        if (showLoading) {
            dialogManager.showLoadingDialog(false)
        }
        isListLoading = true
        val searchText = bind.searchBar.getText()
        val requester = SCHE00005_selectSchedulePage(this, handler, roomId, projectId, projectTopicId,
                0, 0, if (TextUtils.isEmpty(searchText)) "" else searchText, PER_PAGE, -1, lastScheduleId)
        requester.makeTasRequest()
        sendRequest(requester)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun responseScheduleList(response: SCHE00005_selectSchedulePage.Response, lastScheduleId: Int) {
        isLastPage = response.lastPageYn == "Y"
        val refresh = lastScheduleId == -1
        if (refresh) {
            listAdapter.clear()
        }
        listAdapter.addGroupAll(response.list.groupBy { it.startDate.substring(0, 8) }, false)
        listAdapter.notifyDataSetChanged()
        if (refresh) {
            (bind.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(listAdapter.findTodayPosition(), 0)
        }
        bind.projectListEmpty.root.visibility = if (listAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun startWriteActivity() {
        val intent = Intent(this, NScheduleWriteActivity::class.java)
        if (roomId > 0) {
            val roomInfo = TalkDAOFactory.getRoomInfo2(this, roomId, myUserId)
            if (roomInfo != null && !roomInfo.isMyTalkRoom()) {
                intent.putExtra("inputRoomInfo", roomInfo)
            }
        }
        if (projectId > 0) {
            intent.putExtra("projectId", projectId)
            intent.putExtra("projectTitle", projectTitle)
            intent.putExtra("projectTopicId", projectTopicId)
            intent.putExtra("projectTopicTitle", projectTopicTitle)
        }
        startActivityForResult(intent, REQ_WRITE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQ_WRITE -> requestScheduleList(true)
            REQ_DETAIL, REQ_TODO_DETAIL -> {
                if (data?.getBooleanExtra("isDelete", false) == true) {
                    listAdapter.removeItem(data.getIntExtra("scheduleId", -1))
                    bind.projectListEmpty.root.visibility = if (listAdapter.itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    requestScheduleList(true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.n_schedule_search_list)

        bind.titleText.text = if (projectId > 0) projectTitle else getString(R.string.schedule_search_title)
        bind.backButton.setOnClickListener { finish() }
        bind.addButton.visibility = if (projectObserver) View.GONE else View.VISIBLE
        bind.addButton.setOnClickListener { startWriteActivity() }

        bind.recyclerView.layoutManager = LinearLayoutManager(this)
        bind.recyclerView.addItemDecoration(StickyHeaderHost(listAdapter))
        bind.recyclerView.adapter = listAdapter
        bind.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastPos = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // The next page is asked for once the last ten rows show.
                if (lastPos >= listAdapter.itemCount - 11 && !isListLoading && !isLastPage) {
                    val lastItem = listAdapter.getLastItem()
                    if (lastItem != null) {
                        requestScheduleList(false, lastItem.item.scheduleId)
                    }
                }
            }
        })
        // The list reloads from the search bar, not by pulling it.
        bind.swipeRefresh.isEnabled = false
        bind.searchBar.setOnRealTimeSearchText { requestScheduleList() }

        bind.projectListEmpty.emptyImage.setBackgroundResource(R.drawable.no_sche)
        bind.projectListEmpty.emptyText.text = getString(R.string.schedule_create_msg)
        bind.projectListEmpty.startButton.visibility = View.GONE

        requestScheduleList(true)
    }

}
