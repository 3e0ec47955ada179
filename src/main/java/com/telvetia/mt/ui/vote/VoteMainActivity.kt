package com.telvetia.mt.ui.vote

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.telvetia.meettalk.databinding.VoteMainBinding
import com.telvetia.mt.base.PermissionActivity
import com.wemeets.meettalk.yura.R

/**
 * The votes of a room or project (from the extras it is started with), or all the user's: the open
 * ones and the closed ones in two tabs, with a search bar and a button to start a vote.
 * projectStatus other than 0 or projectObserver hides that button.
 */
class VoteMainActivity : PermissionActivity() {

    companion object {
        const val REQ_VOTE_WRITE = 855
    }

    private lateinit var bind: VoteMainBinding
    private val fragmentList = mutableListOf<VoteListFragment>()
    private var isSearchMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.vote_main)

        // the binding's buttons: first is add, second back, third search; button cancels the search
        bind.secondImageButton.setOnClickListener { finish() }
        bind.firstImageButton.setOnClickListener { startVoteWriteActivity() }
        bind.thirdImageButton.setOnClickListener { setSearchMode(true) }
        bind.button.setOnClickListener { setSearchMode(false) }
        bind.tvTitle.setText(R.string.vote)
        val writable = intent.getIntExtra("projectStatus", 0) == 0 && !intent.getBooleanExtra("projectObserver", false)
        bind.firstImageButton.visibility = if (writable) View.VISIBLE else View.GONE
        bind.button.visibility = View.GONE

        for (status in 0..1) {
            val restored = supportFragmentManager.fragments.filterIsInstance<VoteListFragment>()
                .firstOrNull { it.arguments?.getInt("status", -1) == status }
            fragmentList.add(restored ?: VoteListFragment().apply {
                arguments = Bundle(intent.extras ?: Bundle()).apply { putInt("status", status) }
            })
        }
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is VoteListFragment && isSearchMode) f.setChecked(true)
            }
        }, false)
        bind.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragmentList.size

            override fun createFragment(position: Int): Fragment = fragmentList[position]
        }
        TabLayoutMediator(bind.tabLayout, bind.viewPager) { tab, position ->
            tab.setText(if (position == 0) R.string.vote_list_progress else R.string.vote_list_close)
        }.attach()
    }

    override fun initContent(savedInstanceState: Bundle?) {
    }

    private fun startVoteWriteActivity() {
        val intent = Intent(this, VoteWriteActivity::class.java).apply {
            putExtras(intent.extras ?: Bundle())
        }
        startActivityForResult(intent, REQ_VOTE_WRITE)
    }

    private fun setSearchMode(isSearch: Boolean) {
        isSearchMode = isSearch
        bind.thirdImageButton.visibility = if (isSearch) View.GONE else View.VISIBLE
        bind.button.visibility = if (isSearch) View.VISIBLE else View.GONE
        for (fragment in fragmentList) {
            if (fragment.isAdded) fragment.setChecked(isSearch)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_VOTE_WRITE && resultCode == Activity.RESULT_OK) {
            for (fragment in fragmentList) {
                if (fragment.isAdded) fragment.refresh()
            }
        }
    }
}
