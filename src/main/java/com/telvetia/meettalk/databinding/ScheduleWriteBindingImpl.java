package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class ScheduleWriteBindingImpl extends NScheduleWriteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized for 26 slots, the same count passed to mapBindings below.
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        sIncludes.setIncludes(1, new String[]{"todo_write_row", "todo_write_row"}, new int[]{2, 3},
                new int[]{R.layout.todo_write_row, R.layout.todo_write_row});
        sViewsWithIds = new SparseIntArray();
        // Id slots run from 4 to 25, after the layouts at 0 and 1 and the includes at 2 and 3, so
        // the 26 slots hold every entry.
        sViewsWithIds.put(R.id.layout_title, 4);
        sViewsWithIds.put(R.id.btn_back, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
        sViewsWithIds.put(R.id.iv_title_project, 7);
        sViewsWithIds.put(R.id.btn_save, 8);
        sViewsWithIds.put(R.id.edit_title, 9);
        sViewsWithIds.put(R.id.tb_meeting, 10);
        sViewsWithIds.put(R.id.tb_all_day, 11);
        sViewsWithIds.put(R.id.layout_start_date, 12);
        sViewsWithIds.put(R.id.tv_start_date, 13);
        sViewsWithIds.put(R.id.layout_end_date, 14);
        sViewsWithIds.put(R.id.tv_end_date, 15);
        sViewsWithIds.put(R.id.layout_alarm, 16);
        sViewsWithIds.put(R.id.btn_alarm, 17);
        sViewsWithIds.put(R.id.edit_location, 18);
        sViewsWithIds.put(R.id.layout_project, 19);
        sViewsWithIds.put(R.id.tv_project, 20);
        sViewsWithIds.put(R.id.layout_project_topic, 21);
        sViewsWithIds.put(R.id.tv_project_topic, 22);
        sViewsWithIds.put(R.id.btn_topic_add, 23);
        sViewsWithIds.put(R.id.divider_project_topic, 24);
        sViewsWithIds.put(R.id.edit_content, 25);
    }

    // views
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final LinearLayout footerLayout;
    // bits 0 and 1: included rows changed, bit 2: full rebind
    private long mDirtyFlags = -1;

    public ScheduleWriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private ScheduleWriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the observed-field count and must cover the cases in onFieldChange. layoutShareRoom is
        // slot 3 and layoutShareUser slot 2.
        super(bindingComponent, root, 2
                , (Button) bindings[17]
                , (ImageButton) bindings[5]
                , (Button) bindings[8]
                , (ImageButton) bindings[23]
                , (View) bindings[24]
                , (EditText) bindings[25]
                , (EditText) bindings[18]
                , (EditText) bindings[9]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[14]
                , (LinearLayout) bindings[19]
                , (LinearLayout) bindings[21]
                , (TodoWriteRowBinding) bindings[3]
                , (TodoWriteRowBinding) bindings[2]
                , (LinearLayout) bindings[12]
                , (ConstraintLayout) bindings[4]
                , (ToggleButton) bindings[11]
                , (ToggleButton) bindings[10]
                , (TextView) bindings[15]
                , (TextView) bindings[20]
                , (TextView) bindings[22]
                , (TextView) bindings[13]
                , (TextView) bindings[6]
        );
        // A contained row forwards its own rebind requests to this binding, so only this binding
        // schedules the pass that updates all three.
        this.setContainedBinding(this.layoutShareRoom);
        this.setContainedBinding(this.layoutShareUser);
        // Slots 0 and 1 are LinearLayouts with no public field; their tags are cleared once
        // mapBindings has used them.
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[1];
        this.footerLayout.setTag(null);

        setRootTag(root);
        // Runs after both rows are contained, because invalidateAll also invalidates the rows.
        this.invalidateAll();
    }

    /**
     * Handles local slot 1. fieldId 0 sets bit value 2 and reports the change as handled; other
     * field ids are left alone and return false.
     */
    private boolean onIncludedRowBChanged(TodoWriteRowBinding includedRowB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on to both rows after the base class stores it; otherwise the rows
        // would keep their earlier owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.layoutShareUser.setLifecycleOwner(lifecycleOwner);
        this.layoutShareRoom.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's flags are checked first; a pending row also yields true, e.g. flags 0
        // with layoutShareUser dirty.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.layoutShareUser.hasPendingBindings()) {
            return true;
        }
        if (this.layoutShareRoom.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        // Both rows get their own invalidateAll call before requestRebind runs for this binding.
        this.layoutShareUser.invalidateAll();
        this.layoutShareRoom.invalidateAll();
        // Requested after both rows are invalidated, so the single pass sees their dirty state.
        requestRebind();
    }

    /**
     * Counterpart for local slot 0: fieldId 0 sets bit value 1.
     */
    private boolean onIncludedRowAChanged(TodoWriteRowBinding includedRowA, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local slot 0 maps to row A and slot 1 to row B; any other slot returns false.
        switch (localFieldId) {
            case 0: {
                return onIncludedRowAChanged((TodoWriteRowBinding) object, fieldId);
            }
            case 1: {
                return onIncludedRowBChanged((TodoWriteRowBinding) object, fieldId);
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the rows run, so a row change reported while they bind sets a bit
            // that stays visible to hasPendingBindings.
            this.mDirtyFlags = 0;
        }
        // Runs each row's pending bindings right away, the user row before the room row.
        ViewDataBinding.executeBindingsOn(this.layoutShareUser);
        ViewDataBinding.executeBindingsOn(this.layoutShareRoom);
    }
}
