package com.telvetia.mt.ui.schedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.telvetia.meettalk.databinding.ScheduleMainBinding
import com.telvetia.mt.core.event.bus.EventBus
import com.telvetia.mt.dao.talk.TalkDAOFactory
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.schedule.adapter.CalendarPageAdapter
import com.wemeets.meettalk.yura.R
import java.util.Calendar

/**
 * 일정 메인: 월 달력을 넘겨 보는 화면. Each page is a month (CalendarPageAdapter, position year * 12 +
 * month); the side menu filters by category and by whose schedules. Opened from the "more" tab, the
 * task board, a talk room's menu ("roomId") and a project room ("projectId", "projectTitle").
 */
class NScheduleMainActivity : PermissionActivity(), NCalendarInterface {

    companion object {
        const val REQ_WRITE = 2055

        const val CATEGORY_PROJECT = 1
        const val CATEGORY_TODO = 2
        const val CATEGORY_ROOM = 4
        const val CATEGORY_PRIVATE = 8
        const val CATEGORY_MEETING = 16

        const val USER_ALL = 0
        const val USER_ME = 1
        const val USER_SHARE = 2

        /** The event NCalendarMonthFragment reloads its month on. */
        const val EVENT_RELOAD = 524320
    }

    private lateinit var bind: ScheduleMainBinding

    private val roomId: Int by lazy { intent.getIntExtra("roomId", -1) }
    private val projectId: Int by lazy { intent.getIntExtra("projectId", -1) }
    private val projectTitle: String by lazy { intent.getStringExtra("projectTitle") ?: "" }

    private var listType = 0
    private var userType = USER_ALL

    override fun getListType(): Int = listType

    override fun getUserType(): Int = userType

    private fun todayPosition(): Int {
        val today = Calendar.getInstance()
        return today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH)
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
        }
        startActivityForResult(intent, REQ_WRITE)
    }

    private fun startSearchActivity() {
        startActivity(Intent(this, NScheduleSearchActivity::class.java)
                .putExtra("roomId", roomId)
                .putExtra("projectId", projectId)
                .putExtra("projectTitle", projectTitle))
    }

    /** Reads the side menu's filter and reloads the months. */
    private fun applyFilter() {
        var type = 0
        if (bind.sideMenu.categoryProjectCheck.isChecked) type += CATEGORY_PROJECT
        if (bind.sideMenu.categoryTodoCheck.isChecked) type += CATEGORY_TODO
        if (bind.sideMenu.categoryRoomCheck.isChecked) type += CATEGORY_ROOM
        if (bind.sideMenu.categoryPrivateCheck.isChecked) type += CATEGORY_PRIVATE
        if (bind.sideMenu.categoryMeetingCheck.isChecked) type += CATEGORY_MEETING
        listType = type
        userType = when (bind.sideMenu.searchOptionGroup.checkedRadioButtonId) {
            R.id.rb_option_me -> USER_ME
            R.id.rb_option_share -> USER_SHARE
            else -> USER_ALL
        }
        bind.drawerLayout.closeDrawer(GravityCompat.END)
        EventBus.post(EVENT_RELOAD, 0, 0, null, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.n_schedule_main)

        bind.projectIcon.visibility = if (projectId > 0) View.VISIBLE else View.GONE
        bind.backButton.setOnClickListener { finish() }
        bind.searchButton.setOnClickListener { startSearchActivity() }
        bind.createButton.setOnClickListener { startWriteActivity() }
        bind.sideMenuButton.setOnClickListener { bind.drawerLayout.openDrawer(GravityCompat.END) }
        bind.todayButton.setOnClickListener { bind.calendarPager.setCurrentItem(todayPosition(), true) }

        bind.sideMenu.categoryProjectCheck.isChecked = true
        bind.sideMenu.categoryTodoCheck.isChecked = true
        bind.sideMenu.categoryRoomCheck.isChecked = true
        bind.sideMenu.categoryPrivateCheck.isChecked = true
        bind.sideMenu.categoryMeetingCheck.isChecked = true
        bind.sideMenu.optionAllRadio.isChecked = true
        bind.sideMenu.searchButton.setOnClickListener { applyFilter() }
        bind.sideMenu.writeButton.setOnClickListener {
            bind.drawerLayout.closeDrawer(GravityCompat.END)
            startWriteActivity()
        }

        bind.calendarPager.adapter = CalendarPageAdapter(roomId, this)
        bind.calendarPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                bind.titleText.text = getString(R.string.schedule_month_title, position / 12, position % 12 + 1)
            }
        })
        bind.calendarPager.setCurrentItem(todayPosition(), false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_WRITE) {
            EventBus.post(EVENT_RELOAD, 0, 0, null, null)
        }
    }

}
