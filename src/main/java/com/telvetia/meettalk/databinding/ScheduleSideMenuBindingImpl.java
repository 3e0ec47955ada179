package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Concrete side menu binding. The root in slot 0 is exposed as the root field, so no separate
 * bound-view field is kept.
 */
public class ScheduleSideMenuBindingImpl extends ScheduleSideMenuBinding {

    @c.a.L
    private static final ViewDataBinding.j_2 sIncludes = null;

    @c.a.L
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    static {
        // Slot 0 is the root and slots 1 to 12 follow the order below, 13 slots in all, matching
        // the 13 passed to s0.
        sViewsWithIds.put(R.id.scroll, 1);
        sViewsWithIds.put(R.id.btn_side_search, 2);
        sViewsWithIds.put(R.id.ckb_category_room, 3);
        sViewsWithIds.put(R.id.ckb_category_project, 4);
        sViewsWithIds.put(R.id.ckb_category_todo, 5);
        sViewsWithIds.put(R.id.ckb_category_meeting, 6);
        sViewsWithIds.put(R.id.ckb_category_private, 7);
        sViewsWithIds.put(R.id.rg_search_option, 8);
        sViewsWithIds.put(R.id.rb_option_all, 9);
        sViewsWithIds.put(R.id.rb_option_me, 10);
        sViewsWithIds.put(R.id.rb_option_share, 11);
        sViewsWithIds.put(R.id.btn_side_write, 12);
    }

    public ScheduleSideMenuBindingImpl(@c.a.L androidx.databinding.k_2 component, @c.a.K View view) {
        this(component, view, ViewDataBinding.s0(component, view, 13, sIncludes, sViewsWithIds));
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
        // The constructor declares 0 observed objects, so no change is ever handled.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean B1(int i, @c.a.L Object obj) {
        return true;
    }

    private ScheduleSideMenuBindingImpl(androidx.databinding.k_2 component, View view, Object[] bindings) {
        super(component, view, 0, (Button) bindings[2], (Button) bindings[12], (CheckBox) bindings[6], (CheckBox) bindings[7], (CheckBox) bindings[4], (CheckBox) bindings[3], (CheckBox) bindings[5], (LinearLayout) bindings[0], (RadioButton) bindings[9], (RadioButton) bindings[10], (RadioButton) bindings[11], (RadioGroup) bindings[8], (NestedScrollView) bindings[1]);
        // All bits are set until p0 replaces the value with 1.
        this.mDirtyFlags = -1L;
        // The root is slot 0, so its tag is cleared through the field.
        this.root.setTag(null);
        h1(view);
        p0();
    }
}
