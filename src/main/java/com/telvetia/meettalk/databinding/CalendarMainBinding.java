/*
 * Binds the schedule main layout: it locates its views, embeds the included side menu as a child
 * binding and tracks whether a rebind is pending. The constructor maps the inflated tree into a
 * thirteen-slot array, passes typed slots to the parent, then registers the side menu so that its
 * changes arrive through onFieldChange as field 0. One dirty-flag word, guarded by the instance
 * lock, is set by invalidateAll and the change callback, read by hasPendingBindings and cleared by
 * executeBindings, which then rebinds the side menu.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wemeets.meettalk.yura.R;

public class CalendarMainBinding extends ScheduleMainBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes2 = new ViewDataBinding.IncludedLayouts(13);

  @Nullable
  private static final SparseIntArray viewsWithIds2;

  static {
    includes2.setIncludes(1, new String[] {"n_schedule_side_menu"}, new int[] {2}, new int[] {R.layout.n_schedule_side_menu});
    // Views found only by id take slots 3 to 12, and these are the indices the private constructor
    // casts, so changing a slot here means changing it there too.
    viewsWithIds2 = new SparseIntArray();
    viewsWithIds2.put(R.id.layout_title, 3);
    viewsWithIds2.put(R.id.btn_back, 4);
    viewsWithIds2.put(R.id.tv_title, 5);
    viewsWithIds2.put(R.id.iv_title_project, 6);
    viewsWithIds2.put(R.id.btn_search, 7);
    viewsWithIds2.put(R.id.btn_side_menu, 8);
    viewsWithIds2.put(R.id.calendar_pager, 9);
    viewsWithIds2.put(R.id.layout_bottom_menu, 10);
    viewsWithIds2.put(R.id.btn_today, 11);
    viewsWithIds2.put(R.id.btn_create, 12);
  }

  // views
  @NonNull
  private final LinearLayout bottomMenuContainer;

  // runtime
  private long dirtyFlags2 = -1;
  public CalendarMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree once and returns an array with the root in slot 0 and
    // the other slots filled from the tags and the id table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes2, viewsWithIds2));
  }

  private CalendarMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ImageButton) bindings[4]
        , (Button) bindings[12]
        , (ImageButton) bindings[7]
        , (ImageButton) bindings[8]
        , (Button) bindings[11]
        , (ViewPager2) bindings[9]
        , (DrawerLayout) bindings[0]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[10]
        , (ConstraintLayout) bindings[3]
        , (ScheduleSideMenuBinding) bindings[2]
        , (TextView) bindings[5]
        );
    // Clears the tags that mapBindings used to find the root and the container view.
    this.drawerLayout.setTag(null);
    this.bottomMenuContainer = (LinearLayout) bindings[1];
    this.bottomMenuContainer.setTag(null);
    this.setContainedBinding(sideMenu);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value makes hasPendingBindings report true until executeBindings resets it.
      dirtyFlags2 = 0x2L;
    }
    sideMenu.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags2 != 0) {
        return true;
      }
    }
    if (sideMenu.hasPendingBindings()) {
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
    super.setLifecycleOwner(lifecycleOwner);
    sideMenu.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onSideMenuChange((ScheduleSideMenuBinding) object, fieldId);
    }
    return false;
  }
  // flag 0x1 marks a change in the included side menu layout
  private boolean onSideMenuChange(ScheduleSideMenuBinding SideMenu, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags2 |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags2 = 0;
    }
    executeBindingsOn(sideMenu);
  }
}
