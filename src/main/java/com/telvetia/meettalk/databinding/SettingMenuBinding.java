/*
 * Concrete binding for the settings main fragment type that locates the scroll view and menu
 * container and embeds the info desk include as a child binding. It tracks pending work in one
 * dirty-flag word under the instance lock. Invalidation, pending checks, the lifecycle owner and
 * execution are each forwarded to the included binding after this one is handled. A change
 * reported by that binding sets bit 0x1, so the next pass rebinds.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wemeets.meettalk.yura.R;

public class SettingMenuBinding extends SettingsMainFragmentNBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(5);

  @Nullable
  private static final SparseIntArray viewsWithIds;

  static {
    // The info desk include sits inside the view at slot 1 and its binding goes to slot 2; slots 3
    // and 4 hold views found by id and slot 0 is the root, so the size is 5.
    includes.setIncludes(1, new String[] {"info_desk"}, new int[] {2}, new int[] {R.layout.info_desk});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.setting_menu_scroll, 3);
    viewsWithIds.put(R.id.menu_container, 4);
  }

  // views
  @NonNull
  private final LinearLayout topLayout;

  @NonNull
  private final LinearLayout bottomLayout;

  // runtime
  private long dirtyFlags = -1;
  public SettingMenuBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private SettingMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (InfoDeskBinding) bindings[2]
        , (LinearLayout) bindings[4]
        , (ScrollView) bindings[3]
        );
    // Registering the include as local field 0 lets onFieldChange receive its change
    // notifications; the constructor reserves that one field by passing 1.
    this.setContainedBinding(includedLayout);
    this.topLayout = (LinearLayout) bindings[0];
    this.topLayout.setTag(null);
    this.bottomLayout = (LinearLayout) bindings[1];
    this.bottomLayout.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    // Invalidating the include too makes its views rebind in the same pass.
    includedLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the include counts as pending here, because executeBindings runs it.
    if (includedLayout.hasPendingBindings()) {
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
    includedLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onInfoDeskChange((InfoDeskBinding) object, fieldId);
    }
    return false;
  }
  // flag 0x1 marks a change in the included info desk layout
  private boolean onInfoDeskChange(InfoDeskBinding InfoDesk, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
    // Runs any pending bindings in the include as part of this pass.
    executeBindingsOn(includedLayout);
  }
}
