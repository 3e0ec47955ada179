/*
 * Concrete binding for the vote list row. A 9-slot lookup finds the root ConstraintLayout in slot
 * 0 and eight views with ids in slots 1 to 8, and the private constructor casts them into
 * VoteListItemBinding's fields. There are no includes, variables or observed fields, so the only
 * state is mDirtyFlags. invalidateAll sets it to 1 and executeBindings clears it without touching
 * any view.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class VoteListItemBindingImpl extends VoteListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The icon id is taken from com.bumptech.glide.R, not the app's R. The slot numbers here must
    // match the casts in the private constructor.
    sViewsWithIds.put(com.bumptech.glide.R.id.icon, 1);
    sViewsWithIds.put(R.id.ic_new, 2);
    sViewsWithIds.put(R.id.tv_title, 3);
    sViewsWithIds.put(R.id.ic_host, 4);
    sViewsWithIds.put(R.id.tv_info, 5);
    sViewsWithIds.put(R.id.tv_pipe, 6);
    sViewsWithIds.put(R.id.tv_date, 7);
    sViewsWithIds.put(R.id.divider, 8);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * All bits are set until the constructor's invalidateAll replaces the value with 1, so a new
   * instance reports pending bindings.
   */
  private long mDirtyFlags = -1L;

  public VoteListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns true for any id and stores nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing is bound here; only the dirty flags are cleared.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  private VoteListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 matches onFieldChange, which has no field to handle and returns
    // false.
    super(bindingComponent, root, 0
        , (View) bindings[8]
        , (View) bindings[4]
        , (TextView) bindings[2]
        , (View) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root so a later bind on the same view can find it. invalidateAll
    // then schedules the first pass, which only clears the flag.
    setRootTag(root);
    invalidateAll();
  }
}
