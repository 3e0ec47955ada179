package com.telvetia.mt.ui.todo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telvetia.meettalk.databinding.TodoMainBinding
import com.telvetia.mt.util.AppInfo
import com.telvetia.mt.util.Logger
import com.telvetia.mt.protocol.todo.TODO00002_selectTodoList
import com.telvetia.mt.base.PermissionActivity
import com.wemeets.meettalk.yura.R

class TodoMainActivity : PermissionActivity() {

    companion object {
        /**
         * Request codes for startActivityForResult. onActivityResult treats all three the same way
         * and refreshes every added fragment when any of them returns RESULT_OK.
         */
        const val REQ_TODO_WRITE = 1088
        const val REQ_TODO_DETAIL = 1089
        const val REQ_MODIFY_END_DATE = 1090

        /**
         * User filter values. Positions 0 to 4 in the showSearchUserType dialog map to these in
         * order, and searchUserType holds the one currently chosen.
         */
        const val TYPE_USER_ALL = 0
        const val TYPE_USER_ME = 1
        const val TYPE_USER_REQ = 2
        const val TYPE_USER_SHARE = 3
        const val TYPE_UNREAD = 4

        val TAG: String = TodoMainActivity::class.java.simpleName
    }

    private lateinit var bind: TodoMainBinding
    /**
     * Each extra is read from the launching intent the first time it is used. Missing ints become
     * -1 and missing strings become empty, and startTodoWriteActivity passes these values on
     * unchanged.
     */
    private val roomId : Int by lazy { intent.getIntExtra("roomId", -1) }
    private val memberType : Int by lazy { intent.getIntExtra("memberType", -1) }
    private val projectId : Int by lazy { intent.getIntExtra("projectId", -1)}
    private val projectTitle : String by lazy { intent.getStringExtra("projectTitle") ?: "" }
    private val projectTopicId : Int by lazy { intent.getIntExtra("projectTopicId", -1)}
    private val projectTopicTitle : String by lazy { intent.getStringExtra("projectTopicTitle") ?: "" }
    /**
     * Assigned in onCreate. dispatchTouchEvent and the refresh loops iterate it, so they fail with
     * an uninitialized property error if they run before that.
     */
    lateinit var pageAdapter : TabPagerAdapter
    /**
     * Changed only in showSearchUserType, and only when the picked value differs from the current
     * one.
     */
    var searchUserType = TYPE_USER_ALL
    /**
     * True while the search bar is shown. searchText() depends on it, and so does whether a filter
     * change cancels the search or refreshes the pages.
     */
    var isSearchMode = false

    /**
     * Formats a tab badge. Zero or a negative count gives an empty string, 1 to 99 gives "(n)",
     * and anything above 99 gives the fixed "(..)". For example 5 becomes "(5)" and 150 becomes
     * "(..)".
     */
    private fun makeBadgeCount(badge: Int): String {
        var badgeCount = ""

        when {
            badge > 99 -> {
                badgeCount = "(..)"
            }
            badge > 0 -> {
                badgeCount = "($badge)"
            }
            else -> {
                badgeCount = ""
            }
        }

        return badgeCount
    }

    /**
     * Forwards the six values this activity received. The result comes back to onActivityResult
     * under REQ_TODO_WRITE.
     */
    fun startTodoWriteActivity() {
        val intent = Intent(this, TodoWriteActivity::class.java).apply {
            putExtra("roomId", roomId)
            putExtra("memberType", memberType)
            putExtra("projectId", projectId)
            putExtra("projectTitle", projectTitle)
            putExtra("projectTopicId", projectTopicId)
            putExtra("projectTopicTitle", projectTopicTitle)
        }
        startActivityForResult(intent, REQ_TODO_WRITE)
    }

    /**
     * Clears the flag first, so searchText() returns "" from this point on. It then restores the
     * search and add buttons, hides the search bar and calls its cancelSearch.
     */
    private fun searchCancelClick() {
        isSearchMode = false
        bind.btnSearchCancel.visibility = View.GONE
        bind.btnSearch.visibility = View.VISIBLE
        bind.btnAdd.visibility = View.VISIBLE
        bind.layoutSearch.visibility = View.GONE
        bind.layoutSearch.cancelSearch()
    }

    /**
     * Hides both the add and search buttons while search is open. updateButtonLayout checks
     * btnSearchCancel, so it will not bring the add button back during search.
     */
    private fun searchClick() {
        isSearchMode = true
        bind.btnSearchCancel.visibility = View.VISIBLE
        bind.btnSearch.visibility = View.GONE
        bind.btnAdd.visibility = View.GONE
        bind.layoutSearch.visibility = View.VISIBLE
        bind.layoutSearch.showSoftInput()
    }

    /**
     * Returns an empty string outside search mode, so text left in the hidden search bar has no
     * effect.
     */
    fun searchText(): String {
        return if (isSearchMode) {
            bind.layoutSearch.getText()
        } else ""
    }

    /**
     * Only the badge suffix, from orgText.length to the end, gets styled. For "Incomplete" + "(3)"
     * only the last three characters are shrunk to 0.8 and, when isIncomplete is true, coloured
     * red. The tab name itself keeps the default style.
     */
    private fun setTabTextSpannable(orgText: String, badgeText: String, isIncomplete: Boolean): Spannable {
        val spanText = orgText + badgeText
        val spannable = SpannableString(spanText)

        // 미완료 라벨 붉은색
        if (isIncomplete) {
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#e72222")), orgText.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 텍스트 사이즈 작게
        spannable.setSpan(RelativeSizeSpan(0.8f), orgText.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    /**
     * The labels follow the TYPE_ constant order, and the current searchUserType is passed last as
     * the preselected entry. A which of -1 returns without change, and an index outside 0 to 4
     * keeps the current value.
     */
    private fun showSearchUserType() {
        val sortArray = listOf<String>(
            getString(R.string.todo_sort_all),
            getString(R.string.todo_sort_me),
            getString(R.string.todo_sort_req),
            getString(R.string.todo_sort_share),
            getString(R.string.todo_sort_unread),
        )
        dialogManager.showSelectionListWithStyle(sortArray.toTypedArray(), false, {
            dialog, which, text ->
            if (which == -1) {
                return@showSelectionListWithStyle
            } else {
                val userType = when(which) {
                    0 -> TYPE_USER_ALL
                    1 -> TYPE_USER_ME
                    2 -> TYPE_USER_REQ
                    3 -> TYPE_USER_SHARE
                    4 -> TYPE_UNREAD
                    else -> searchUserType
                }

                if (userType != searchUserType) { // 선택값 변경
                    searchUserType = userType

                    if (isSearchMode) { // 검색모드라면 검색취소 동작
                        searchCancelClick()
                    } else { // 추가된 fragment 새로고침
                        pageAdapter.apply {
                            for (fragment in fragmentList) {
                                Logger.log(TAG, "isAdded : ${fragment.isAdded}, isVisible : ${fragment.isVisible}")
                                // Only fragments attached to the fragment manager are refreshed.
                                // Pages the pager has not created yet are skipped.
                                if (fragment.isAdded) {
                                    fragment.refresh()
                                }
                            }
                        }
                    }
                }
            }
        }, null, getString(R.string.cancel), null, searchUserType)
    }

    /**
     * Shows the add button only when projectStatus is 0. While the search cancel button is visible
     * the button is left untouched, so it stays hidden during search.
     */
    fun updateButtonLayout(item: TODO00002_selectTodoList.Response) {
        bind.apply {
            if (btnSearchCancel.visibility != View.VISIBLE) {
                btnAdd.visibility = if (item.projectStatus == 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Tabs 0 and 4 always get an empty badge through makeBadgeCount(0). Only tabs 1 to 3 take
     * counts from the response, so the red span on tab 0 covers no text.
     */
    fun updateTabText(item: TODO00002_selectTodoList.Response) {
        // 전체
        bind.tabLayout.apply {
            getTabAt(0)?.let {
                val text = getString(R.string.todo_all)
                val badge = makeBadgeCount(0)
                it.setText(setTabTextSpannable(text, badge, true))
            }
        }

        // 미완료 뱃지
        bind.tabLayout.apply {
            getTabAt(1)?.let {
                val text = getString(R.string.todo_incomplete)
                val badge = makeBadgeCount(item.incompleteCnt)
                it.setText(setTabTextSpannable(text, badge, true))
            }
        }

        // 새 할일 뱃지
        bind.tabLayout.apply {
            getTabAt(2)?.let {
                val text = getString(R.string.todo_reg)
                val badge = makeBadgeCount(item.regCnt)
                it.setText(setTabTextSpannable(text, badge, false))
            }
        }

        // 진행 뱃지
        bind.tabLayout.apply {
            getTabAt(3)?.let {
                val text = getString(R.string.todo_ing)
                val badge = makeBadgeCount(item.progressCnt)
                it.setText(setTabTextSpannable(text, badge, false))
            }
        }

        // 완료 뱃지
        bind.tabLayout.apply {
            getTabAt(4)?.let {
                val text = getString(R.string.todo_complete)
                val badge = makeBadgeCount(0)
                it.setText(setTabTextSpannable(text, badge, false))
            }
        }
    }

    /**
     * The event is dispatched before the flags are checked. Swiping is disabled when any fragment
     * reports a swipe lock or a scroll lock, and this is re-evaluated on every touch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val handled = super.dispatchTouchEvent(event)

        var swipeLocked = false
        for(fragment in pageAdapter.fragmentList) {
            if (fragment.isSwipeLocked()) {
                swipeLocked = true
            }
        }
        for(fragment in pageAdapter.fragmentList) {
            if (fragment.isScrollLocked()) {
                swipeLocked = true
            }
        }
        bind.apply {
            pager.isUserInputEnabled = !swipeLocked
        }

        return handled
    }

    /**
     * The three request codes share one path. Canceled results and other request codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                REQ_TODO_WRITE, REQ_TODO_DETAIL, REQ_MODIFY_END_DATE -> {
                    pageAdapter.apply {
                        for (fragment in fragmentList) {
                            Logger.log(TAG, "isAdded : ${fragment.isAdded}, isVisible : ${fragment.isVisible}")

                            if (fragment.isAdded) {
                                fragment.refresh()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.todo_main)

        bind.btnBack.setOnClickListener {
            bind.layoutSearch.hideKeypad()
            finish()
        }

        bind.btnAdd.setOnClickListener {
            startTodoWriteActivity()
        }

        bind.tvTitle.setOnClickListener {
            showSearchUserType()
        }
        bind.btnSearch.setOnClickListener {
            searchClick()
        }

        bind.btnSearchCancel.setOnClickListener {
            searchCancelClick()
        }

        // Builds five pages in tab order: all, incomplete, new, in progress, complete. Their
        // searchStatusType values are 0, 4, 1, 2 and 3, so a tab index is not the same as its
        // status type. The intent extras are copied after searchStatusType, so an extra with that
        // same key would replace it.
        pageAdapter = TabPagerAdapter().apply {
            // 전체
            fragmentList.add(TodoListFragment().apply {
                val bundle = Bundle()
                bundle.putInt("searchStatusType", 0)
                if (intent.extras != null) {
                    bundle.putAll(intent.extras)
                }
                arguments = bundle
            })

            // 미완료
            fragmentList.add(TodoListFragment().apply {
                val bundle = Bundle()
                bundle.putInt("searchStatusType", 4)
                if (intent.extras != null) {
                    bundle.putAll(intent.extras)
                }
                arguments = bundle
            })

            // 새 할일
            fragmentList.add(TodoListFragment().apply {
                val bundle = Bundle()
                bundle.putInt("searchStatusType", 1)
                if (intent.extras != null) {
                    bundle.putAll(intent.extras)
                }
                arguments = bundle
            })

            // 진행
            fragmentList.add(TodoListFragment().apply {
                val bundle = Bundle()
                bundle.putInt("searchStatusType", 2)
                if (intent.extras != null) {
                    bundle.putAll(intent.extras)
                }
                arguments = bundle
            })

            // 완료
            fragmentList.add(TodoListFragment().apply {
                val bundle = Bundle()
                bundle.putInt("searchStatusType", 3)
                if (intent.extras != null) {
                    bundle.putAll(intent.extras)
                }
                arguments = bundle
            })
        }

        // After recreation the pager keeps its restored fragments, so the list points at them.
        for (i in pageAdapter.fragmentList.indices) {
            (supportFragmentManager.findFragmentByTag("f$i") as? TodoListFragment)?.let {
                // FragmentStateAdapter tags each fragment "f" plus its item id, which defaults to
                // the position, so index i matches tag f$i. Without this swap, the refresh loops
                // and lock checks would act on new, unattached instances instead of the restored
                // ones.
                pageAdapter.fragmentList[i] = it
            }
        }

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.apply {
            // Unselected tabs are grey and the selected tab uses the app's main colour.
            setTabTextColors(Color.parseColor("#b1b1b1"), this.resources.getColor(R.color.meettalk_main_color))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    AppInfo.handleTabClick(this@TodoMainActivity, tab?.view)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }

        val pager = findViewById<ViewPager2>(R.id.pager)
        pager.apply {
            // Keeps two pages alive on each side of the current page. Starting at tab 0, pages 0
            // to 2 are created, and the isAdded checks skip the rest.
            offscreenPageLimit = 2
            currentItem = 0
            adapter = pageAdapter
            isUserInputEnabled = true
        }

        // The configuration callback is empty, so tabs get no text here. Their labels come only
        // from updateTabText.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
        }.attach()

        // Each callback from the search bar refreshes every added fragment.
        bind.layoutSearch.setOnSearchText {
            pageAdapter.apply {
                for(fragment in fragmentList) {
                    Logger.log(TAG, "isAdded : ${fragment.isAdded}, isVisible : ${fragment.isVisible}")
                    if (fragment.isAdded) {
                        fragment.refresh()
                    }
                }
            }
        }
    }

    /**
     * Empty override of the PermissionActivity hook; all setup happens in onCreate.
     */
    override fun initContent(savedInstanceState: Bundle?) {
    }

    /**
     * Returns the prebuilt instances from fragmentList instead of creating new ones, so the list
     * and the pager share the same objects. The item count is the list size, which is five.
     */
    inner class TabPagerAdapter : FragmentStateAdapter(this@TodoMainActivity) {
        val fragmentList = mutableListOf<TodoListFragment>()

        override fun getItemCount(): Int {
            return fragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }
    }
}
