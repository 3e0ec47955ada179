package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Concrete binding for a schedule list item, built on the search-list-item base. It has no
 * includes, no observed objects and no variables.
 */
public class ScheduleListItemBinding extends ScheduleSearchListItemBinding {

    @c.a.L
    private static final ViewDataBinding.j_2 sIncludes = null;

    @c.a.L
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    @c.a.K
    private final LinearLayout mboundView0;

    static {
        // Slot 0 is the root. Slots 1 to 3 are the color mark, the time and the content, four
        // slots in all, matching the 4 passed to s0.
        sViewsWithIds.put(R.id.ic_color, 1);
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
    }

    public ScheduleListItemBinding(@c.a.L androidx.databinding.k_2 component, @c.a.K View view) {
        this(component, view, ViewDataBinding.s0(component, view, 4, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean n0() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void p0() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        R0();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void x() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean x0(int i, Object obj, int i2) {
        // The constructor declares 0 observed objects, so there is never a change to handle.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean B1(int i, @c.a.L Object obj) {
        return true;
    }

    private ScheduleListItemBinding(androidx.databinding.k_2 component, View view, Object[] bindings) {
        // The time text in slot 2 becomes secondaryText and the content in slot 3 becomes
        // primaryText. Swapping the indices swaps the two texts.
        super(component, view, 0, (View) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        // All bits are set until p0 replaces the value with 1.
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        h1(view);
        p0();
    }
}
