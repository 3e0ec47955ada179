package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TodoWriteBinding3 extends TodoWriteMoreLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(1,
            new String[] {"todo_write_row", "todo_write_row", "todo_write_row", "todo_write_att"},
            new int[] {2, 3, 4, 5},
            new int[] {R.layout.todo_write_row,
                R.layout.todo_write_row,
                R.layout.todo_write_row,
                R.layout.todo_write_att});
        // Ids take slots 6 to 23, while slots 0 and 1 hold the ScrollView root and the
        // LinearLayout that hosts the includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb_all_day, 6);
        sViewsWithIds.put(R.id.layout_end_date, 7);
        sViewsWithIds.put(R.id.tv_end_date, 8);
        sViewsWithIds.put(R.id.btnEndDateDelete, 9);
        sViewsWithIds.put(R.id.layout_alarm, 10);
        sViewsWithIds.put(R.id.btn_alarm, 11);
        sViewsWithIds.put(R.id.layout_status, 12);
        sViewsWithIds.put(R.id.btn_status, 13);
        sViewsWithIds.put(R.id.layoutStatusDivider, 14);
        sViewsWithIds.put(R.id.divider_share_user, 15);
        sViewsWithIds.put(R.id.divider_share_room, 16);
        sViewsWithIds.put(R.id.layout_project, 17);
        sViewsWithIds.put(R.id.tv_project, 18);
        sViewsWithIds.put(R.id.divider_project, 19);
        sViewsWithIds.put(R.id.layout_project_topic, 20);
        sViewsWithIds.put(R.id.tv_project_topic, 21);
        sViewsWithIds.put(R.id.btn_topic_add, 22);
        sViewsWithIds.put(R.id.divider_project_topic, 23);
    }
    // views
    @NonNull
    private final LinearLayout mboundView1;

    private long mDirtyFlags = -1L;

    public TodoWriteBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private TodoWriteBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the local field count, matching the ids 0 to 3 handled in onFieldChange;
        // arguments are taken out of slot order, so changes must follow the parent's parameter
        // list, not the slot numbers.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageButton) bindings[22]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (TodoWriteAttBinding) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[20]
            , (TodoWriteRowBinding) bindings[4]
            , (TodoWriteRowBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.view.View) bindings[14]
            , (TodoWriteRowBinding) bindings[2]
            , (android.widget.ToggleButton) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            );
        // Marking each include as contained makes its rebind requests go through this binding,
        // which then runs them in executeBindings.
        setContainedBinding(this.layoutAttach);
        this.scrollView.setTag(null);
        setContainedBinding(this.layoutTarget);
        setContainedBinding(this.layoutShareUser);
        setContainedBinding(this.layoutShareRoom);
        // Slot 1 is not passed to the parent, so this class keeps it itself and clears its tag the
        // same way as the ScrollView.
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 sits above the four child bits 0x1 to 0x8, so invalidateAll followed by a
            // change in local field 3 leaves the flags at 0x18.
            mDirtyFlags = 0x10L;
        }
        // Children are invalidated too, so their views also refresh on the next pass, not only
        // this binding's.
        this.layoutShareRoom.invalidateAll();
        this.layoutShareUser.invalidateAll();
        this.layoutTarget.invalidateAll();
        this.layoutAttach.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any include counts as pending for the whole layout; the children are
        // checked only once this binding's own flags are zero.
        if (layoutShareRoom.hasPendingBindings()) {
            return true;
        }
        if (layoutShareUser.hasPendingBindings()) {
            return true;
        }
        if (layoutTarget.hasPendingBindings()) {
            return true;
        }
        if (layoutAttach.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarding the owner keeps the included bindings observing the same lifecycle as this
        // one.
        super.setLifecycleOwner(lifecycleOwner);
        layoutShareRoom.setLifecycleOwner(lifecycleOwner);
        layoutShareUser.setLifecycleOwner(lifecycleOwner);
        layoutTarget.setLifecycleOwner(lifecycleOwner);
        layoutAttach.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the attachment binding and 1 to 3 are row bindings, each with its own
        // bit; any other id returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((TodoWriteAttBinding) object, fieldId);
            case 1 :
                return onChangeViewModel4((TodoWriteRowBinding) object, fieldId);
            case 2 :
                return onChangeViewModel2((TodoWriteRowBinding) object, fieldId);
            case 3 :
                return onChangeViewModel3((TodoWriteRowBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0x1 and reports a change; any specific property id returns false and
     * leaves the flags unchanged.
     */
    private boolean onChangeViewModel(TodoWriteAttBinding ViewModel, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same fieldId 0 rule, with local field 1 setting 0x2, field 2 setting 0x4 and field 3 setting
     * 0x8.
     */
    private boolean onChangeViewModel4(TodoWriteRowBinding ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel2(TodoWriteRowBinding ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel3(TodoWriteRowBinding ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared under the lock before the children run, so a change arriving during
        // the pass sets a bit again and is picked up by the next rebind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs each include's pending bindings inside this pass, since contained bindings defer
        // their rebinds to the containing binding.
        ViewDataBinding.executeBindingsOn(layoutShareRoom);
        ViewDataBinding.executeBindingsOn(layoutShareUser);
        ViewDataBinding.executeBindingsOn(layoutTarget);
        ViewDataBinding.executeBindingsOn(layoutAttach);
    }
}
