/*
 * Binds a layout whose root is a LinearLayout holding a CheckBox, with no bindable variables, so
 * rebinding only clears dirty flags. mapBindings fills a two-slot array, slot 0 the root and slot
 * 1 the btnOpenMenu view, and the constructor hands them to the parent before marking everything
 * dirty.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CheckableRowBindingImpl extends TodoWriteMoreMenuBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The value is the slot index in the array built by mapBindings; it must match the bindings[1]
    // cast below.
    sViewsWithIds.put(R.id.btnOpenMenu, 1);
  }
  // dirty flag
  private  long dirtyFlags = -1L;
  public CheckableRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private CheckableRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (android.widget.LinearLayout) bindings[0]
        );
    // Clears the tag mapBindings read from the view, then setRootTag stores this binding on the
    // root view.
    this.mMenuLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
