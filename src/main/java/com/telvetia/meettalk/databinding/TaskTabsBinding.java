/*
 * Concrete binding for the vote main type that finds by id a title bar; back, add, search and
 * cancel buttons; a tab layout with two tab items; and a view pager, then passes them to the
 * parent constructor. It has no includes or observed fields, so its runtime state is a single
 * dirty-flag word under the instance lock that invalidateAll sets and executeBindings clears.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wemeets.meettalk.yura.R;

public class TaskTabsBinding extends VoteMainBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Each slot here is the array index the private constructor casts; slot 0 is the root, giving
    // mapBindings a size of 11.
    viewsWithIds.put(R.id.layout_title, 1);
    viewsWithIds.put(R.id.btn_back, 2);
    viewsWithIds.put(R.id.tv_title, 3);
    viewsWithIds.put(R.id.btn_add, 4);
    viewsWithIds.put(R.id.btn_search, 5);
    viewsWithIds.put(R.id.btn_search_cancel, 6);
    viewsWithIds.put(R.id.tab_layout, 7);
    viewsWithIds.put(R.id.tab_all, 8);
    viewsWithIds.put(R.id.tab_incomplete, 9);
    viewsWithIds.put(R.id.pager, 10);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  // runtime
  private long dirtyFlags = -1;
  public TaskTabsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
  }

  private TaskTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Positional arguments must match the parent constructor's parameter order; the three image
    // buttons share a type, so a swapped slot would compile but wire the wrong view.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[4]
        , (ImageButton) bindings[2]
        , (ImageButton) bindings[5]
        , (Button) bindings[6]
        , (ConstraintLayout) bindings[1]
        , (ViewPager2) bindings[10]
        , (TabItem) bindings[8]
        , (TabItem) bindings[9]
        , (TabLayout) bindings[7]
        , (TextView) bindings[3]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the tag mapBindings used to find the root.
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A nonzero value keeps hasPendingBindings true until the next executeBindings.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
