package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.wemeets.meettalk.yura.R;

public class NScheduleDetailBindingImpl extends NScheduleDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(28);
    sIncludes.setIncludes(1, new String[] {"todo_write_row", "todo_write_row"}, new int[] {2, 3}, new int[] { R.layout.todo_write_row, R.layout.todo_write_row});
    // Maps each view id to its slot in the bindings array, covering slots 4 to 27. Slots 0 and 1
    // are the two unnamed LinearLayouts and slots 2 and 3 the includes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_title, 4);
    sViewsWithIds.put(R.id.btn_back, 5);
    sViewsWithIds.put(R.id.tv_title, 6);
    sViewsWithIds.put(R.id.iv_title_project, 7);
    sViewsWithIds.put(R.id.btn_go_room, 8);
    sViewsWithIds.put(R.id.btn_meeting_member, 9);
    sViewsWithIds.put(R.id.tv_schedule_title, 10);
    sViewsWithIds.put(R.id.tv_time, 11);
    sViewsWithIds.put(R.id.layout_alarm, 12);
    sViewsWithIds.put(R.id.tv_alarm, 13);
    sViewsWithIds.put(R.id.layout_project, 14);
    sViewsWithIds.put(R.id.tv_project, 15);
    sViewsWithIds.put(R.id.layout_project_topic, 16);
    sViewsWithIds.put(R.id.tv_project_topic, 17);
    sViewsWithIds.put(R.id.tv_location, 18);
    sViewsWithIds.put(R.id.tv_creator, 19);
    sViewsWithIds.put(R.id.tv_creator_user, 20);
    sViewsWithIds.put(R.id.tv_content, 21);
    sViewsWithIds.put(R.id.layout_menu, 22);
    sViewsWithIds.put(R.id.btn_modify, 23);
    sViewsWithIds.put(R.id.btn_delete, 24);
    sViewsWithIds.put(R.id.layout_meeting, 25);
    sViewsWithIds.put(R.id.btn_meeting_en, 26);
    sViewsWithIds.put(R.id.btn_meeting_ex, 27);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final LinearLayout mboundView1;

  /**
   * Starts with every bit set, so hasPendingBindings reports work until the constructor's
   * invalidateAll replaces the value with 0x4.
   */
  private long mDirtyFlags = -1L;

  public NScheduleDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Forwarded to both rows so their own observers follow the same lifecycle owner as this
    // binding.
    super.setLifecycleOwner(lifecycleOwner);
    this.todoWriteRow2.setLifecycleOwner(lifecycleOwner);
    this.todoWriteRow1.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean hasPendingBindings() {
    // This binding's own flags are read under the lock; the children are then asked in turn, so
    // pending child work also counts.
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (todoWriteRow2.hasPendingBindings()) {
      return true;
    }
    if (todoWriteRow1.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The value is assigned, not OR-ed, so any pending child bits 0x1 and 0x2 are dropped; the
      // rows are invalidated directly on the next lines instead.
      mDirtyFlags = 4L;
    }
    todoWriteRow2.invalidateAll();
    todoWriteRow1.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns true for any id and stores nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId 0 goes to the first-child handler (bit 0x1) and 1 to the second (bit 0x2). Any
    // other id is ignored and returns false.
    switch (localFieldId) {
      case 0 :
        return onFirstChildChanged((TodoWriteRowBinding) object, fieldId);
      case 1 :
        return onSecondChildChanged((TodoWriteRowBinding) object, fieldId);
    }
    return false;
  }

  // Field id 0 means the whole child binding changed.
  private boolean onSecondChildChanged(TodoWriteRowBinding childDataBinding, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onFirstChildChanged(TodoWriteRowBinding childDataBinding, int fieldId) {
    // Any field id other than 0 leaves the flags alone and returns false.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // The snapshot and the clear happen in one locked step, so bits set by another thread
      // afterwards survive for the next pass. Example: right after construction dirtyFlags is 4,
      // so both rows are reset. A later value of 1 from the first row skips the reset and only
      // flushes the children.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // On a full invalidation both included rows start unchecked.
    if ((dirtyFlags & 0x4L) != 0) {
      this.todoWriteRow1.setChecked(Boolean.FALSE);
      this.todoWriteRow2.setChecked(Boolean.FALSE);
    }
    ViewDataBinding.executeBindingsOn(todoWriteRow2);
    ViewDataBinding.executeBindingsOn(todoWriteRow1);
  }

  private NScheduleDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 2
        , (ImageButton) bindings[5]
        , (Button) bindings[24]
        , (ImageButton) bindings[8]
        , (Button) bindings[26]
        , (Button) bindings[27]
        , (Button) bindings[9]
        , (Button) bindings[23]
        , (ImageView) bindings[7]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[25]
        , (LinearLayout) bindings[22]
        , (LinearLayout) bindings[14]
        , (LinearLayout) bindings[16]
        , (TodoWriteRowBinding) bindings[3]
        , (TodoWriteRowBinding) bindings[2]
        , (ConstraintLayout) bindings[4]
        , (TextView) bindings[13]
        , (TextView) bindings[21]
        , (TextView) bindings[19]
        , (TextView) bindings[20]
        , (TextView) bindings[18]
        , (TextView) bindings[15]
        , (TextView) bindings[17]
        , (TextView) bindings[10]
        , (TextView) bindings[11]
        , (TextView) bindings[6]
        );
    // Registers each row as contained in this binding, so the row's rebind requests are routed
    // through this binding.
    setContainedBinding(todoWriteRow1);
    setContainedBinding(todoWriteRow2);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Stores this binding on the root view so a later bind on the same root can find it.
    setRootTag(root);
    // Runs last, after every field is set, because it invalidates the children and requests the
    // first rebind.
    invalidateAll();
  }
}
