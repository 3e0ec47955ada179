/*
 * Supplies the concrete views for the title bar binding. The constructor maps the inflated tree
 * into six slots by id, passes five of them to the parent constructor and keeps the root linear
 * layout for itself. There are no variables, so invalidateAll only sets a dirty flag and requests
 * a rebind, and executeBindings clears that flag without touching any view.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LetterTitleLayoutBindingImpl extends LetterTitleLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot indexes start at 1 because mapBindings reserves index 0 for the root view.
    sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.title_bar, 1);
    sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.back_btn, 2);
    sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.title_name, 3);
    sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_letter_write, 4);
    sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_letter_menu, 5);
  }

  // pending rebind flags
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final LinearLayout rootLayout;

  public LetterTitleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private LetterTitleLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order: back_btn from slot 2,
    // btn_letter_menu from 5, btn_letter_write from 4, title_bar from 1 and title_name from 3.
    super(bindingComponent, root, 0, (Button) bindings[2],
        (Button) bindings[5],
        (Button) bindings[4],
        (RelativeLayout) bindings[1],
        (TextView) bindings[3]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();

  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // mDirtyFlags starts at -1 and invalidateAll sets it to 1, so this stays true until
      // executeBindings has run once.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    switch (variableId) {
      default:
        return true;
    }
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
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
