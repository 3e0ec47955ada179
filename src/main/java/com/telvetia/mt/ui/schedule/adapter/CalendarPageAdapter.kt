/*
 * Supplies a practically endless ViewPager2 of month pages. It creates an NCalendarMonthFragment
 * for each position, and its arguments carry the page position under "date" and the room id under
 * "roomId".
 */
package com.telvetia.mt.ui.schedule.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telvetia.mt.util.Logger
import com.telvetia.mt.ui.schedule.NCalendarMonthFragment

class CalendarPageAdapter(private val roomId: Int, fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    override fun containsItem(itemId: Long): Boolean {
        return super.containsItem(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = NCalendarMonthFragment()
        val bundle = Bundle()
        Logger.log("CalendarPageAdapter", "position=$position, roomId=${getRoomId()}")
        bundle.putInt("date", position)
        bundle.putInt("roomId", getRoomId())
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemCount(): Int {
        // Integer.MAX_VALUE pages make paging effectively unbounded; each position is passed to
        // its fragment as the date value.
        return Integer.MAX_VALUE
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    fun getRoomId() = roomId
}
