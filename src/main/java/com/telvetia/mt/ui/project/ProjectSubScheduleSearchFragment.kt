/*
 * Shows a paged, date-grouped list of schedules for the room, project and topic passed in the
 * arguments, with an optional real-time text search. initViews sends the first SCHE00005 request,
 * and its reply reaches the handler set in init, which passes the data to responseScheduleList to
 * fill the adapter. Scrolling near the end asks for the next page, using the last row's scheduleId
 * as a cursor, while isListLoading and isLastPage stop requests from overlapping or running past
 * the end. Tapping a row opens a detail screen for a result, and onActivityResult then either
 * drops that row or reloads from the first page.
 */
package com.telvetia.mt.ui.project

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.ProjectScheduleSearchListBinding
import com.telvetia.mt.database.DbException
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.protocol.schedule.SCHE00005_selectSchedulePage
import com.telvetia.mt.util.Logger
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.ui.main.CheckableItem
import com.telvetia.mt.ui.schedule.adapter.ScheduleSearchListAdapter
import com.telvetia.mt.utils.widget.depthlist.StickyHeaderHost
import com.wemeets.meettalk.yura.R

/**
 * Implements CheckableItem so the host can toggle the search bar through setChecked and hide the
 * empty view's start button through setPosition.
 */
class ProjectSubScheduleSearchFragment : BaseFragment(), CheckableItem {

    companion object {
        val TAG = ProjectSubScheduleSearchFragment::class.java.simpleName
        /**
         * Request codes for the three detail screens opened from a row; the write screen uses the
         * literal 2055 instead.
         */
        const val REQ_DETAIL = 5568
        const val REQ_TODO_DETAIL = 5569
        const val REQ_PROJECT_DETAIL = 5570
    }

    /**
     * getInt falls back to -1 when the key is missing, and the result is 0 only when there is no
     * arguments bundle at all.
     */
    private val inputRoomId: Int by lazy {
        arguments?.getInt("roomId", -1) ?: 0
    }
    private val inputRoomTitle: String by lazy {
        arguments?.getString("roomTitle") ?: ""
    }
    private val inputProjectId: Int by lazy {
        arguments?.getInt("projectId", -1) ?: 0
    }
    private val inputProjectTitle: String by lazy {
        arguments?.getString("projectTitle") ?: ""
    }
    private val inputProjectTopicId: Int by lazy {
        arguments?.getInt("projectTopicId", -1) ?: 0
    }
    private val inputProjectTopicTitle: String by lazy {
        arguments?.getString("projectTopicTitle") ?: ""
    }

    private var isLastPage: Boolean = false
    private var isLastPrevPage: Boolean = false
    /**
     * Rows asked for per request; the scroll threshold of 11 rows is measured against pages of
     * this size.
     */
    private val perPage = 30
    /**
     * Set when a request is sent and cleared when a reply is handled, so the scroll listener fires
     * at most one page request at a time.
     */
    private var isListLoading = false

    private lateinit var mainActivity: ProjectSubMainActivity
    private var isSearchMode = false

    private var isShowSearchLayout = false
    private val listAdapter by lazy {
        ScheduleSearchListAdapter(requireActivity(),
                { item ->
                    when (item.type) {
                        "todo-end" -> {
                            val intent = Intent().setClassName(requireActivity(), "com.telvetia.mt.ui.todo.TodoDetailActivity").apply {
                                putExtra("todoId", item.todoId)
                                putExtra("scheduleId", item.scheduleId)
                            }
                            startActivityForResult(intent, REQ_TODO_DETAIL)
                        }
                        "project-end" -> {
                            val intent = Intent(requireActivity(), ProjectSubMainActivity::class.java).apply {
                                // With CLEAR_TOP and SINGLE_TOP, an existing
                                // ProjectSubMainActivity in the task is brought forward instead of
                                // stacking a second copy.
                                flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("PROJECT_ID", item.projectId)
                            }
                            startActivityForResult(intent, REQ_PROJECT_DETAIL)
                        }
                        else -> {
                            val intent = Intent().setClassName(requireActivity(), "com.telvetia.mt.ui.schedule.NScheduleDetailActivity").apply {
                                putExtra("scheduleId", item.scheduleId)
                            }
                            startActivityForResult(intent, REQ_DETAIL)
                        }
                    }
                }
        )
    }

    private lateinit var bind: ProjectScheduleSearchListBinding

    init {
        // The handler is set at construction so it already exists when initViews() sends the first
        // request.
        handler = object : MessageHandler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // A null activity compares as not equal to false, so replies arriving after detach
                // or during finish are dropped here.
                if (activity?.isFinishing != false) return
                dialogManager.dismissLoading()

                when (msg.what) {
                    // connection error
                    -1 -> {
                        dialogManager.showMessageWithDismissListener(getString(R.string.connection_fail), getString(R.string.confirm)) {
                            // requireActivity throws once the fragment is detached, which is why
                            // the finish call is wrapped.
                            try {
                                if (!requireActivity().isFinishing) {
                                    requireActivity().finish()
                                }
                            } catch (ignore: java.lang.Exception) {
                            }
                        }
                    }
                    // SCHE00005 schedule page response
                    20492 -> {
                        val taskResponse = msg.obj as SCHE00005_selectSchedulePage
                        if (taskResponse.isSuccess) {
                            // The first cursor is always -1, and the response's lastScheduleId is
                            // the second, so a reply carrying -1 there is treated as a full
                            // refresh.
                            responseScheduleList(taskResponse.responseData!!, -1, taskResponse.lastScheduleId)
                        } else {
                            dialogManager.showMessageWithDismissListener(getString(R.string.connection_fail), getString(R.string.confirm)) {
                                try {
                                    if (!requireActivity().isFinishing) {
                                        requireActivity().finish()
                                    }
                                } catch (ignore: java.lang.Exception) {
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * With both cursors at -1 the request loads the first page; the scroll listener passes the
     * last row's scheduleId as lastScheduleId for the next page.
     */
    fun requestScheduleList(showLoading: Boolean = false, firstScheduleId: Int = -1, lastScheduleId: Int = -1) {
        if (showLoading) dialogManager.showLoadingDialog(false)
        isListLoading = true
        val taskRequester = SCHE00005_selectSchedulePage(requireActivity(), handler,
                inputRoomId,
                inputProjectId,
                inputProjectTopicId,
                0,
                0,
                if (isSearchMode) bind.searchBar.getText() else "",
                perPage,
                firstScheduleId,
                lastScheduleId
        )
        taskRequester.makeTasRequest()
        sendRequest(taskRequester)
    }

    fun responseScheduleList(response: SCHE00005_selectSchedulePage.Response, firstScheduleId: Int, lastScheduleId: Int) {
        isListLoading = false
        // A "Y" here makes the scroll listener stop asking for more pages.
        isLastPage = response.lastPageYn == "Y"
        response.projectStatus
        // A null list is treated as empty, so a refresh still clears old rows and the empty view
        // can appear.
        val list = response.list ?: arrayListOf()
        val refresh = firstScheduleId == -1 && lastScheduleId == -1

        bind.swipeRefreshLayout.isRefreshing = false

        if (refresh) {
            // The old count is read before clear() so the removal notice covers every row that
            // was showing.
            val currentListCount = listAdapter.itemCount
            listAdapter.clear()
            listAdapter.notifyItemRangeRemoved(0, currentListCount)
        }

        // Rows are grouped by the first eight characters of startDate, so rows sharing that prefix
        // sit under one sticky header, in the order groupBy first meets them.
        listAdapter.addGroupAll(list.groupBy { it.startDate.substring(0, 8) }, true)
        if (refresh) {
            listAdapter.notifyItemRangeInserted(0, list.size)
            listAdapter.notifyDataSetChanged()
        } else {
            // From the handler firstScheduleId is always -1, so an appended page ends in
            // notifyDataSetChanged; a positive first cursor would announce the rows as inserted at
            // the top.
            if (firstScheduleId > 0) {
                listAdapter.notifyItemRangeInserted(0, list.size)
            } else {
                listAdapter.notifyDataSetChanged()
            }
        }

        // Checked after the update so that both a refresh and an appended page decide the empty
        // view from the final row count.
        bind.emptyLayout.root.visibility = if (listAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    @Throws(DbException::class)
    private fun startScheduleWriteActivity() {
        val intent = Intent().setClassName(requireActivity(), "com.telvetia.mt.ui.schedule.NScheduleWriteActivity").apply {
            // Only a positive room id triggers the database lookup, which may throw DbException to
            // the caller; the room info is attached unless it is the user's own talk room.
            if (inputRoomId > 0) {
                val roomInfo = TalkDAOFactory.getRoomInfo2(requireActivity(), inputRoomId, myUserId)
                if (!roomInfo.isMyTalkRoom()) {
                    putExtra("inputRoomInfo", roomInfo)
                }
            }
            putExtra("projectId", inputProjectId)
            putExtra("projectTitle", inputProjectTitle)
            putExtra("projectTopicId", inputProjectTopicId)
            putExtra("projectTopicTitle", inputProjectTopicTitle)
        }
        // 2055 is matched in onActivityResult, where a saved schedule reloads the list.
        startActivityForResult(intent, 2055)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing.
        if (Activity.RESULT_OK != resultCode) return

        when (requestCode) {
            // schedule write
            2055 -> {
                requestScheduleList(true)
            }
            REQ_DETAIL -> {
                if (data?.getBooleanExtra("isDelete", false) == true) {
                    // The row is removed by the returned scheduleId, and -1 is used when the extra
                    // is absent.
                    listAdapter.removeItem(data.getIntExtra("scheduleId", -1))
                } else if (data?.getBooleanExtra("isModify", false) == true) {
                    requestScheduleList(true)
                }
            }
            REQ_TODO_DETAIL -> {
                val isModify = data?.getBooleanExtra("isModify", false) ?: false
                val isModifyEndDate = data?.getBooleanExtra("isModifyEndDate", false) ?: false
                val isDelete = data?.getBooleanExtra("isDelete", false) ?: false

                if (isDelete) {
                    // When data is null the id is -1, the same fallback the schedule detail branch
                    // uses.
                    listAdapter.removeItem(data?.getIntExtra("scheduleId", -1)
                            ?: -1)
                } else if (isModify || isModifyEndDate) {
                    requestScheduleList(true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bind = DataBindingUtil.inflate(inflater, R.layout.project_schedule_search_list, container, false)
        val layoutManager = LinearLayoutManager(requireActivity())
        bind.recycler.layoutManager = layoutManager
        bind.recycler.itemAnimator = DefaultItemAnimator()
        // The sticky header decoration is built from the same adapter so headers follow its
        // groups.
        bind.recycler.addItemDecoration(StickyHeaderHost(listAdapter))
        bind.recycler.adapter = listAdapter
        bind.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = listAdapter.itemCount
                val firstPos = (bind.recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val lastPos = (bind.recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                Logger.debug(TAG, "onScrolled, firstPos=$firstPos, isListLoading=$isListLoading")

                // With 30 rows loaded, reaching last visible position 19 meets 19 >= 30 - 11 and
                // loads the next page before the user hits the bottom.
                if (lastPos >= totalItemCount - 11 && !isListLoading && !isLastPage) {
                    val lastItem = listAdapter.getLastItem()
                    if (lastItem != null) {
                        requestScheduleList(false, -1, lastItem.item.scheduleId)
                    } else {
                        // No last item means nothing to page from, so paging is switched off.
                        isLastPage = true
                    }
                }
            }
        })

        // The pull gesture is disabled; the listener would reload from the first page with the
        // current search state.
        bind.swipeRefreshLayout.isEnabled = false
        bind.swipeRefreshLayout.setOnRefreshListener { _ -> requestScheduleList() }

        bind.searchBar.setOnRealTimeSearchText { query ->
            isSearchMode = !TextUtils.isEmpty(query)
            requestScheduleList()
        }

        bind.emptyLayout.emptyImage.setBackgroundResource(R.drawable.no_sche)
        bind.emptyLayout.emptyText.text = getString(R.string.schedule_create_msg)
        bind.emptyLayout.startButton.visibility = View.GONE

        return bind.root
    }

    override fun setChecked(isShow: Boolean?) {
        // The isShow argument is ignored; each call flips the bar between shown and hidden.
        isShowSearchLayout = isShowSearchLayout.not()
        bind.searchBar.visibility = if (isShowSearchLayout) View.VISIBLE else View.GONE
    }

    override fun setPosition(isCompleted: Int) {
        // The start button stays hidden whatever value is passed.
        bind.emptyLayout.startButton.visibility = View.GONE
    }

    override fun initViews() {
        // Called from onActivityCreated, so the binding from onCreateView already exists when the
        // first request reads the search bar.
        requestScheduleList(true)
    }
}
