package com.telvetia.mt.base.task

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.NScheduleDayListItemBinding
import com.telvetia.meettalk.databinding.TaskBoardFragmentBinding
import com.telvetia.meettalk.databinding.VoteListItemBinding
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.util.Logger
import com.telvetia.mt.dto.task.TaskDashboardDto
import com.telvetia.mt.dto.task.TaskScheduleDto
import com.telvetia.mt.dto.task.TodoDto
import com.telvetia.mt.dto.task.VoteDto
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.task.TASK00002_TaskDashboard
import com.telvetia.mt.ui.main.ActionItem
import com.telvetia.mt.ui.main.Toggleable
import com.telvetia.mt.ui.schedule.NScheduleDetailActivity
import com.telvetia.mt.ui.schedule.NScheduleMainActivity
import com.telvetia.mt.ui.schedule.NScheduleSearchActivity
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity
import com.telvetia.mt.ui.schedule.adapter.ScheduleSearchListAdapter
import com.telvetia.mt.ui.schedule.week.ScheduleDepthItemDto
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.telvetia.mt.ui.todo.TodoListAdapter
import com.telvetia.mt.ui.todo.TodoMainActivity
import com.telvetia.mt.ui.todo.TodoWriteActivity
import com.telvetia.mt.ui.todo.v2.TodoListActivityV2
import com.telvetia.mt.ui.vote.VoteDetailActivity
import com.telvetia.mt.ui.vote.VoteListAdapter
import com.telvetia.mt.ui.vote.VoteListFragment
import com.telvetia.mt.ui.vote.VoteMainActivity
import com.telvetia.mt.ui.vote.VoteWriteActivity
import com.telvetia.mt.utils.widget.CircleGraphView
import com.wemeets.meettalk.yura.R

class TaskBoardFragment : BaseFragment(), Toggleable {
    /**
     * Last successful dashboard reply, null until the first one arrives; updateGraph reads it and
     * does nothing while it is null.
     */
    var dashboardDto: TaskDashboardDto? = null

    /**
     * Assigned in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: TaskBoardFragmentBinding

    companion object {
        val TAG: String = TaskBoardFragment::class.java.simpleName
    }

    /**
     * Stops the refresh spinner for every message it receives, then acts only on message code
     * 20495, whose obj it casts to the dashboard requester.
     */
    private inner class DashboardHandler : MessageHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            binding.refreshLayout.setRefreshing(false)

            if (msg.what == 20495) {
                val tasRequester = msg.obj as TASK00002_TaskDashboard
                if (tasRequester.isSuccess) {
                    // responseData is asserted non-null on success, so a successful reply without
                    // data throws a NullPointerException here.
                    responseDashboard(tasRequester.responseData!!)
                } else {
                    // Statuses 102 and 201 and statuses 70 to 73 all end without any visible
                    // reaction. Any other failed status shows a dialog that includes the numeric
                    // status; confirming it closes the hosting activity.
                    when (tasRequester.status) {
                        102, 201 -> {
                            // these statuses show no error dialog
                        }
                        70, 71, 72, 73 ->
                            {
                                // Nothing follows the when block, so this return has the same
                                // effect as the empty 102/201 branch.
                                return
                            }
                        else -> {
                            dialogManager.showMessageWithDismissListener(
                                getString(R.string.error_result_code, tasRequester.status),
                                getString(R.string.confirm)
                            ) { di -> finishOnDialogConfirm(di) }
                        }
                    }
                }
            }
        }

        /**
         * requireActivity throws IllegalStateException once the fragment is no longer attached;
         * the catch absorbs that, so the dialog still dismisses.
         */
        private fun finishOnDialogConfirm(di: DialogInterface) {
            try {
                requireActivity().finish()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The handler is set at construction, so it already exists when requestDashboard hands it to
     * the requester.
     */
    init {
        handler = DashboardHandler()
    }

    /**
     * makeTasRequest prepares the request before sendRequest sends it; the reply comes back
     * through DashboardHandler. requireContext throws if the fragment is detached.
     */
    private fun requestDashboard() {
        val requester: TALKTasRequester = TASK00002_TaskDashboard(requireContext(), handler)
        requester.makeTasRequest()
        sendRequest(requester)
    }

    fun onFragmentLoad() {
        // 업무 현황 조회 webapi 호출
        requestDashboard()
    }

    /**
     * Always reports the fragment as inactive, whatever its state.
     */
    override fun isActive(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before binding exists; it only passes a title view to the activity and never
        // touches binding.
        updateTitleLayout()
        binding =
            DataBindingUtil.inflate(inflater, R.layout.task_board_fragment, container, false)

        // The spinner this shows is turned off in DashboardHandler when any message arrives.
        binding.refreshLayout.setOnRefreshListener { _ -> requestDashboard() }

        binding.progressGraph.setOnClickListener { startScheduleMainActivity() }
        binding.todoLayout.setOnClickListener { startScheduleMainActivity() }

        binding.completedGraph.setOnClickListener { startTodoMainActivity() }
        binding.doneLayout.setOnClickListener { startTodoMainActivity() }

        binding.overdueGraph.setOnClickListener { startVoteMainActivity() }
        binding.delayLayout.setOnClickListener { startVoteMainActivity() }

        // Every new view creation fetches the dashboard again, so returning to the fragment
        // reloads it.
        onFragmentLoad()
        return binding.root
    }

    private fun startScheduleMainActivity() {
        val intent = Intent(requireActivity(), NScheduleMainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Write screens are opened for result so that onActivityResult can reload the dashboard when
     * they finish.
     */
    private fun startScheduleWriteActivity() {
        val intent = Intent(requireActivity(), NScheduleWriteActivity::class.java)
        startActivityForResult(intent, NScheduleMainActivity.REQ_WRITE)
    }

    private fun startTodoMainActivity() {
        val intent = Intent(requireActivity(), TodoListActivityV2::class.java)
        startActivity(intent)
    }

    private fun startTodoWriteActivity() {
        val intent = Intent(requireActivity(), TodoWriteActivity::class.java)
        startActivityForResult(intent, TodoMainActivity.REQ_TODO_WRITE)
    }

    private fun startVoteMainActivity() {
        val intent = Intent(requireActivity(), VoteMainActivity::class.java)
        startActivity(intent)
    }

    private fun startVoteWriteActivity() {
        val intent = Intent(requireActivity(), VoteWriteActivity::class.java)
        startActivityForResult(intent, VoteMainActivity.REQ_VOTE_WRITE)
    }

    /**
     * Replaces everything in contentLayout. An empty list gets a placeholder with a write button.
     * Otherwise the adapter is used only to bind rows: each item is inflated, bound through
     * ChildHolder and bindChild, and appended directly, with no recycling view involved. For
     * example, 3 schedules give 3 rows, and the third row's divider is hidden.
     */
    private fun updateScheduleList(scheduleList: List<TaskScheduleDto>) {
        binding.contentLayout.removeAllViews()
        if (scheduleList.isEmpty()) {
            // 일정 없음 처리
            (LayoutInflater.from(context).inflate(
                R.layout.task_board_empty_layout, null, false
            )).run {
                this.findViewById<TextView>(R.id.tv_message).text =
                    getString(R.string.task_schedule_empty)
                this.findViewById<Button>(R.id.btn_write).run {
                    this.text = getString(R.string.task_schedule_write)
                    this.setBackgroundResource(R.drawable.btn_task_schedule_write)
                    this.setOnClickListener {
                        startScheduleWriteActivity()
                    }
                }
                binding.contentLayout.addView(this)
            }
        } else {
            ScheduleSearchListAdapter(
                requireContext()
            ) { data ->
                if (data.type == "todo-end") {
                    val intent = Intent(requireActivity(), TodoDetailActivity::class.java)
                    intent.putExtra("todoId", data.todoId)
                    intent.putExtra("scheduleId", data.scheduleId)
                    startActivityForResult(intent, NScheduleSearchActivity.REQ_TODO_DETAIL)
                } else if (data.type == "project-end") {
                    // The target activity is named by a string, so an unresolvable class name only
                    // fails at launch with ActivityNotFoundException.
                    val intent = Intent().setClassName(requireActivity(), "com.telvetia.mt.ui.project.ProjectSubMainActivity")
                    // If an instance of that screen is already in the task, the screens above it
                    // are cleared and that instance receives the intent instead of a new one being
                    // created.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra("PROJECT_ID", data.projectId)
                    startActivityForResult(intent, 5570)
                } else if (!data.isAllDay) {
                    val intent = Intent(requireActivity(), NScheduleDetailActivity::class.java)
                    intent.putExtra("scheduleId", data.scheduleId)
                    startActivityForResult(intent, NScheduleSearchActivity.REQ_DETAIL)
                }
            }.run {
                list.addAll(scheduleList)

                for (i in scheduleList.indices) {
                    LayoutInflater.from(context).run {
                        // the LinearLayout only supplies layout params; the item is not attached to it
                        val parent =
                            LinearLayout(requireContext()).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }
                        // The temporary LinearLayout gives the inflater layout params for the
                        // root; attachToRoot is false, so the row has no parent until it is added
                        // to contentLayout.
                        val itemBinding = NScheduleDayListItemBinding.inflate(this, parent, false)

                        val holder = ChildHolder(itemBinding)
                        // The DTO is wrapped and passed directly, together with three zero
                        // arguments, rather than read from the adapter's list by position.
                        bindChild(
                            holder,
                            ScheduleDepthItemDto(scheduleList[i]),
                            0,
                            0,
                            0
                        )

                        // INVISIBLE keeps the divider's space while hiding it on the last row.
                        // Both branches add the row in the same way.
                        if (i == scheduleList.size - 1) {
                            binding.contentLayout.addView(holder.bind.root)
                            holder.bind.divider.visibility = View.INVISIBLE
                        } else {
                            binding.contentLayout.addView(holder.bind.root)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only when the fragment is both visible to the user and added does it inflate the title
     * layout and hand it to the host. The host is cast to ActionItem, which throws
     * ClassCastException if the host does not implement it.
     */
    private fun updateTitleLayout() {
        Logger.log(
            TAG,
            "updateTitleLayout, getUserVisibleHint: " + userVisibleHint + ", isAdded : " + isAdded
        )
        if (userVisibleHint && isAdded) {
            (activity as ActionItem).onItemClick(
                LayoutInflater.from(context).inflate(
                    R.layout.title_task_board_layout, null
                )
            )
        }
    }

    private fun updateTodoList(todoList: List<TodoDto>) {
        binding.statusLayout.removeAllViews()
        if (todoList.isEmpty()) {
            (LayoutInflater.from(context).inflate(
                R.layout.task_board_empty_layout, null, false
            )).run {
                this.findViewById<TextView>(R.id.tv_message).text =
                    getString(R.string.task_todo_empty)
                this.findViewById<Button>(R.id.btn_write).run {
                    this.text = getString(R.string.task_todo_write)
                    this.setBackgroundResource(R.drawable.btn_task_todo_write)
                    this.setOnClickListener { startTodoWriteActivity() }
                }
                binding.statusLayout.addView(this)
            }
        } else {
            TodoListAdapter(
                requireContext(), myUserId,
                { data ->
                    val intent = Intent(requireActivity(), TodoDetailActivity::class.java)
                    intent.putExtra("todoId", data.todoId)
                    startActivityForResult(intent, TodoMainActivity.REQ_TODO_DETAIL)
                }, {}
            ).run {
                list.addAll(todoList)
                for (i in todoList.indices) {

                    LayoutInflater.from(context).run {
                        val parent =
                            LinearLayout(requireContext()).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }
                        val itemView = this.inflate(R.layout.todo_list_item, parent, false)

                        val holder = Holder(itemView)
                        // Position i indexes into the list filled above; binding any index beyond
                        // it would throw.
                        onBindViewHolder(holder, i)
                        if (i == todoList.size - 1) {
                            holder.itemView.findViewById<View>(R.id.divider).visibility =
                                View.INVISIBLE
                            binding.statusLayout.addView(holder.itemView)
                        } else {
                            binding.statusLayout.addView(holder.itemView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same pattern again, for graphLayout. The adapter's second callback always returns false.
     */
    private fun updateVoteList(voteList: List<VoteDto>) {
        binding.graphLayout.removeAllViews()
        if (voteList.isEmpty()) {
            (LayoutInflater.from(context).inflate(
                R.layout.task_board_empty_layout, null, false
            )).run {
                this.findViewById<TextView>(R.id.tv_message).text =
                    getString(R.string.task_vote_empty)
                this.findViewById<Button>(R.id.btn_write).run {
                    this.text = getString(R.string.task_vote_write)
                    this.setBackgroundResource(R.drawable.btn_task_vote_write)
                    this.setOnClickListener {
                        startVoteWriteActivity()
                    }
                }
                binding.graphLayout.addView(this)
            }
        } else {
            VoteListAdapter(
                requireContext(), myUserId,
                { data ->
                    val intent = Intent(requireActivity(), VoteDetailActivity::class.java)
                    intent.putExtra("voteId", data.voteId)
                    startActivityForResult(intent, VoteListFragment.REQ_VOTE_DETAIL)
                },
                { false }
            ).run {
                // Loads the adapter's data before onBindViewHolder reads it by position.
                add(voteList)
                for (i in voteList.indices) {
                    LayoutInflater.from(context).run {
                        val parent =
                            LinearLayout(requireContext()).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }

                        val itemBinding = VoteListItemBinding.inflate(this, parent, false)

                        val holder = Holder(itemBinding)
                        onBindViewHolder(holder, i)
                        if (i == voteList.size - 1) {
                            // The divider is found by id on the row's root, so the vote item
                            // layout must contain a view with that id.
                            holder.bind.root.findViewById<View>(R.id.divider).visibility =
                                View.INVISIBLE
                            binding.graphLayout.addView(holder.bind.root)
                        } else {
                            binding.graphLayout.addView(holder.bind.root)
                        }
                    }
                }
            }
        }
    }

    /**
     * The base class handles every event first. Here only event 524328 reloads the dashboard; all
     * other events are left to the base.
     */
    override fun onServerEvent(
        event: Int, recipientId: Int, messageId: Int,
        data1: Any?, data2: Any?
    ) {
        super.onServerEvent(event, recipientId, messageId, data1, data2)

        when (event) {
            524328 ->
                // 대시보드 재조회
                requestDashboard()
        }
    }

    private fun responseDashboard(data: TaskDashboardDto) {
        // Stored before updateGraph runs, because updateGraph reads this field rather than its
        // argument.
        dashboardDto = data

        updateScheduleList(data.scheduleList)
        updateTodoList(data.todoList)
        updateVoteList(data.voteList)
        updateGraph()

        binding.doneCountText.text = getString(R.string.task_schedule_cnt, data.scheduleTotal)
        binding.delayCountText.text = getString(R.string.task_todo_cnt, data.todoTotal)
        binding.overduePercentText.text = getString(R.string.task_vote_cnt, data.voteTotal)
    }

    /**
     * Each graph gets a completed count over a total, and a text beside it shows the total alone.
     * For example, scheduleCompleted 3 and scheduleTotal 5 give setProgress(3, 5) and
     * totalCountText "5". The method is public and does nothing until a reply has been stored.
     */
    fun updateGraph() {
        dashboardDto?.run {
            binding.progressGraph.setProgress(scheduleCompleted, scheduleTotal)
            binding.totalCountText.text = scheduleTotal.toString()

            binding.completedGraph.setProgress(todoCompleted, todoTotal)
            binding.completedPercentText.text = todoTotal.toString()

            binding.overdueGraph.setProgress(voteCompleted, voteTotal)
            binding.dateText.text = voteTotal.toString()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs on every visibility change, so the title is offered to the host again whenever this
        // page becomes visible.
        Logger.log(TAG, "setUserVisibleHint : $isVisibleToUser, isAdded : $isAdded")
        updateTitleLayout()
    }

    /**
     * Canceled or failed results are ignored. RESULT_OK from any listed screen, including the
     * project screen opened with 5570, reloads the whole dashboard rather than patching one
     * section.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode != Activity.RESULT_OK)
            return

        when (requestCode) {
            VoteMainActivity.REQ_VOTE_WRITE, VoteListFragment.REQ_VOTE_DETAIL, TodoMainActivity.REQ_TODO_WRITE,
            TodoMainActivity.REQ_TODO_DETAIL, NScheduleMainActivity.REQ_WRITE, NScheduleSearchActivity.REQ_DETAIL,
            NScheduleSearchActivity.REQ_TODO_DETAIL, 5570 -> {
                requestDashboard()
            }
        }
    }
}
