/*
 * Maps a list item view into the background, primaryText and secondaryText fields of
 * ScheduleSearchListItemBinding. mapBindings collects the root and the three id-marked views into
 * a four-slot array. The private constructor routes each slot to its parent field before tagging
 * the root and requesting a first pass. Nothing is observed or bound by expression, so the dirty
 * flag only tracks whether a pass is pending.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScheduleListItemBinding extends ScheduleSearchListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * -1 after construction, then 1 from invalidateAll until executeBindings resets it to 0;
     * hasPendingBindings reports any nonzero value.
     */
    private long mDirtyFlags;

    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Slot 0 is the root. Slots 1 to 3 are the color mark, the time and the content, four
        // slots in all, matching the 4 passed to mapBindings.
        sViewsWithIds.put(R.id.ic_color, 1);
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
    }

    public ScheduleListItemBinding(@Nullable androidx.databinding.DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, sIncludes, sViewsWithIds));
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
        // Returns false for every index, since the 0 passed to the parent constructor leaves no
        // observed fields.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    private ScheduleListItemBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // The slot order differs from the parent parameters: slot 1, the color mark, becomes
        // background; slot 3, the content text, becomes primaryText; and slot 2, the time text,
        // becomes secondaryText.
        super(component, view, 0, (View) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        // All bits are set until invalidateAll replaces the value with 1.
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
