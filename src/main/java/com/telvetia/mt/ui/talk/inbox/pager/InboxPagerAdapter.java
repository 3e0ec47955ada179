/*
 * Supplies the pages of a pager: each page is a new OfflineFileDetailFragment whose only argument
 * is its index under the key "position". The number of pages is whatever was last passed to the
 * constructor or to setPageCount.
 */
package com.telvetia.mt.ui.talk.inbox.pager;

import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineFileDetailFragment;

public class InboxPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "a";

    private int pageCount;

    public InboxPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle b = new Bundle();
        b.putInt("position", position);
        Fragment fragment = new OfflineFileDetailFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The pager only picks up the new count after notifyDataSetChanged is called on this adapter.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
