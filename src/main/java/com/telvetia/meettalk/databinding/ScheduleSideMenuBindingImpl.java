/*
 * Locates the side menu's views by id and passes them up to ScheduleSideMenuBinding by position.
 * The public constructor runs mapBindings over a 13-slot array built from the static id table. The
 * private constructor casts each slot to its widget type, tags the root and queues a first pass
 * with invalidateAll. The layout has no variables or observed fields, so the binding lifecycle
 * only sets and clears a single dirty value.
 */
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScheduleSideMenuBindingImpl extends ScheduleSideMenuBinding {

    /**
     * No included layouts, so mapBindings is given null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Read and written only under the instance lock; -1 after construction, 1 after invalidateAll,
     * 0 after executeBindings.
     */
    private long mDirtyFlags;

    static {
        // Slot 0 is the root and slots 1 to 12 follow the order below, 13 slots in all, matching
        // the 13 passed to mapBindings.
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

    public ScheduleSideMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 13, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Always false: the 0 given to the parent as observed-field count means no field change is
        // ever delivered here.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    private ScheduleSideMenuBindingImpl(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (Button) bindings[2], (Button) bindings[12], (CheckBox) bindings[6], (CheckBox) bindings[7], (CheckBox) bindings[4], (CheckBox) bindings[3], (CheckBox) bindings[5], (LinearLayout) bindings[0], (RadioButton) bindings[9], (RadioButton) bindings[10], (RadioButton) bindings[11], (RadioGroup) bindings[8], (NestedScrollView) bindings[1]);
        // All bits are set until invalidateAll replaces the value with 1.
        this.mDirtyFlags = -1L;
        // root is the slot-0 LinearLayout stored by the parent, so its tag is cleared through that
        // field instead of a separate one.
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
