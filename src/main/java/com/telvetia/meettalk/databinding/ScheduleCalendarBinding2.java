/*
 * Binds a layout containing seven text views with ids week_1 through week_7 and a RecyclerView
 * with id month_view, and hands them to NScheduleMonthBinding's constructor. The public
 * constructor maps the inflated tree into a nine-slot array. The private constructor casts each
 * slot to its view type, tags the root and invalidates. Nothing is data-bound, so the dirty flag
 * is the only state and executeBindings just resets it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.wemeets.meettalk.yura.R;

public class ScheduleCalendarBinding2 extends NScheduleMonthBinding {
    @NonNull
    private final LinearLayout mRootLayout;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;

    static {
        // Slots 1 to 7 receive the week_ views in order and slot 8 receives the month_view list.
        // The private constructor passes slot 8 ahead of slots 1 to 7, so the superclass receives
        // the list first.
        sViewsWithIds.put(R.id.week_1, 1);
        sViewsWithIds.put(R.id.week_2, 2);
        sViewsWithIds.put(R.id.week_3, 3);
        sViewsWithIds.put(R.id.week_4, 4);
        sViewsWithIds.put(R.id.week_5, 5);
        sViewsWithIds.put(R.id.week_6, 6);
        sViewsWithIds.put(R.id.week_7, 7);
        sViewsWithIds.put(R.id.month_view, 8);
    }

    public ScheduleCalendarBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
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
        // The rebind request is made after the lock is released. It only schedules work, and
        // executeBindings later clears the flag.
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    private ScheduleCalendarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[8], (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7]);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
