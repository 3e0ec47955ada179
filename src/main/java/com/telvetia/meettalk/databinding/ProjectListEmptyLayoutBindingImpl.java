/*
 * Concrete binding for the empty project list layout: mapBindings fills four slots, the root
 * LinearLayout at 0 and the id-mapped image, text and button at 1, 2 and 3. The constructor hands
 * the three child views to the parent, keeps the root privately and marks everything dirty; with
 * no variables, executeBindings only clears the flags.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProjectListEmptyLayoutBindingImpl extends ProjectListEmptyLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot numbers must agree with the casts below: empty_page_image is 1 (emptyImage),
    // empty_page_txt is 2 (emptyText), btn_start is 3 (startButton).
    sViewsWithIds.put(R.id.empty_page_image, 1);
    sViewsWithIds.put(R.id.empty_page_txt, 2);
    sViewsWithIds.put(R.id.btn_start, 3);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  // dirty flag
  private  long dirtyFlags = -1L;
  public ProjectListEmptyLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ProjectListEmptyLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The parent's argument order is button, image, text, so slot 3 is passed first even though it
    // is mapped last.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clearing the root's layout tag and then calling setRootTag leaves this binding as the root's
    // tag.
    this.mboundView0.setTag(null);
    this.setRootTag(root);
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
    // Returns true for any variable id while storing nothing.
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
