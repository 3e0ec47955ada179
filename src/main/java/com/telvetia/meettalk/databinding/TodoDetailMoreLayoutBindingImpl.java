package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding with three included layouts (two rows and an attachment block) plus plain views mapped
 * by id. Invalidation, execution, pending checks and the lifecycle owner are all forwarded to the
 * included bindings.
 */
public class TodoDetailMoreLayoutBindingImpl extends TodoDetailMoreLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(26);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(1, new String[]{"todo_write_row", "todo_write_row", "todo_write_att"}, new int[]{2, 3, 4}, new int[]{com.wemeets.meettalk.yura.R.layout.todo_write_row, com.wemeets.meettalk.yura.R.layout.todo_write_row, com.wemeets.meettalk.yura.R.layout.todo_write_att});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(com.wemeets.meettalk.yura.R.id.layout_end_date, 5);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_end_date, 6);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_modify_info, 7);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_status, 8);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_status, 9);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_alarm, 10);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_alarm, 11);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_creator, 12);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_creator_user, 13);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.divider_creator, 14);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_target, 15);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_target_user, 16);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.divider_target, 17);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_project, 18);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_project, 19);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.divider_project, 20);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_project_topic, 21);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_project_topic, 22);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.divider_project_topic, 23);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.divider_share_user, 24);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.divider_share_room, 25);
    }

    public TodoDetailMoreLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 26, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A change flagged while this pass
            // runs then sets fresh bits for the next pass instead of being cleared unseen.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Bit 8 is set only by invalidateAll. The fixed TRUE values are therefore pushed only on a
        // full rebind, not when an include reports a change through bits 1, 2 or 4.
        if ((8 & j) != 0) {
            this.layoutAttach.setAttachFlag(Boolean.TRUE);
            this.layoutShareRoom.setChecked(Boolean.TRUE);
            this.layoutShareUser.setChecked(Boolean.TRUE);
        }
        // The included bindings run on every pass, whatever the dirty bits, so their own pending
        // changes are applied along with this one.
        ViewDataBinding.executeBindingsOn(this.layoutShareUser);
        ViewDataBinding.executeBindingsOn(this.layoutShareRoom);
        ViewDataBinding.executeBindingsOn(this.layoutAttach);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // This check runs outside the lock. Pending work in any include counts as pending here.
        if (this.layoutShareUser.hasPendingBindings() || this.layoutShareRoom.hasPendingBindings() || this.layoutAttach.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 rather than OR-ing it drops bits 1, 2 and 4. The full rebind that
            // follows covers them.
            this.mDirtyFlags = 8;
        }
        this.layoutShareUser.invalidateAll();
        this.layoutShareRoom.invalidateAll();
        this.layoutAttach.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int fieldId) {
        // Local field ids 0 to 2 match the count of 3 given to the superclass. Each id has its own
        // dirty bit: 0 sets 1, 1 sets 2, and 2 sets 4.
        if (i == 0) {
            return onChangeWriteAttBinding((TodoWriteAttBinding) obj, fieldId);
        }
        if (i == 1) {
            return onChangeFirstRowBinding((TodoWriteRowBinding) obj, fieldId);
        }
        if (i != 2) {
            return false;
        }
        return onChangeSecondRowBinding((TodoWriteRowBinding) obj, fieldId);
    }

    private boolean onChangeWriteAttBinding(TodoWriteAttBinding todoWriteAttBinding, int i) {
        // Only field id 0 marks this binding dirty. Any other id is ignored and returns false.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeFirstRowBinding(TodoWriteRowBinding todoWriteRowBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeSecondRowBinding(TodoWriteRowBinding todoWriteRowBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.layoutShareUser.setLifecycleOwner(lifecycleOwner);
        this.layoutShareRoom.setLifecycleOwner(lifecycleOwner);
        this.layoutAttach.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    private TodoDetailMoreLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts depend on the slot numbers above: slot 2 is the first row, slot 3 the second,
        // and slot 4 the attachment block.
        super(bindingComponent, view, 3, (Button) bindings[7], (Button) bindings[9], (View) bindings[14], (View) bindings[20], (View) bindings[23], (View) bindings[25], (View) bindings[24], (View) bindings[17], (LinearLayout) bindings[10], (TodoWriteAttBinding) bindings[4], (LinearLayout) bindings[12], (LinearLayout) bindings[5], (ScrollView) bindings[0], (LinearLayout) bindings[18], (LinearLayout) bindings[21], (TodoWriteRowBinding) bindings[3], (TodoWriteRowBinding) bindings[2], (LinearLayout) bindings[8], (LinearLayout) bindings[15], (TextView) bindings[11], (TextView) bindings[13], (TextView) bindings[6], (TextView) bindings[19], (TextView) bindings[22], (TextView) bindings[16]);
        // The includes are registered as contained bindings of this one before invalidateAll below
        // calls into them.
        setContainedBinding(this.layoutAttach);
        this.scrollView.setTag((Object) null);
        setContainedBinding(this.layoutShareRoom);
        setContainedBinding(this.layoutShareUser);
        LinearLayout linearLayout = (LinearLayout) bindings[1];
        this.mboundView0 = linearLayout;
        linearLayout.setTag((Object) null);
        setRootTag(view);
        // This runs last, after every field is assigned, because it reaches all three includes and
        // requests the first rebind.
        invalidateAll();
    }
}
