/*
 * Concrete binding for the menu tab layout, which nests an info_desk include. mapBindings fills
 * six slots: root ConstraintLayout at 0, included binding at 1, id-mapped views at 2 to 5. The
 * include is observed as local field 0, so its changes set dirty bit 0x1 while invalidateAll sets
 * 0x2; invalidation, pending checks, lifecycle owner and execution are all forwarded to the
 * include.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.wemeets.meettalk.yura.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MenuTabFragmentBindingImpl extends MenuTabFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
  static {
    // The include sits inside the view at slot 0 and its binding goes to slot 1, which the
    // constructor casts to InfoDeskBinding.
    sIncludes.setIncludes(0, new String[] {"info_desk"}, new int[] {1}, new int[] {R.layout.info_desk});
  }

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each value is a slot index; for example menu_layout maps to 2, which is why bindings[2] is
    // the GridLayout passed to super.
    sViewsWithIds.put(R.id.menu_layout, 2);
    sViewsWithIds.put(R.id.menu_container_1, 3);
    sViewsWithIds.put(R.id.menu_container_2, 4);
    sViewsWithIds.put(R.id.menu_container_3, 5);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // dirty flag
  private  long dirtyFlags = -1L;
  public MenuTabFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private MenuTabFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field is reserved so setContainedBinding can register infoDesk as field 0 and
    // receive its change notifications.
    super(bindingComponent, root, 1
        , (com.telvetia.meettalk.databinding.InfoDeskBinding) bindings[1]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.GridLayout) bindings[2]
        );
    this.setContainedBinding(this.infoDesk);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    // Invalidating the include as well makes its views rebind too, not just this root.
    infoDesk.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // A pending rebind in the include counts as pending here, even when this binding's own flags
    // are 0.
    if (infoDesk.hasPendingBindings()) {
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
    infoDesk.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Field 0 is the contained infoDesk binding, the only observed field.
        return onChangeInfoDesk((com.telvetia.meettalk.databinding.InfoDeskBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeInfoDesk(InfoDeskBinding InfoDesk, int fieldId) {
    // fieldId 0 is the library's whole-object change id; it sets bit 0x1 and returns true so a
    // rebind is scheduled, while any other field id is ignored.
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
    // Flags are cleared before the include executes, so a change reported during that execution
    // stays pending for the next pass.
    ViewDataBinding.executeBindingsOn(this.infoDesk);
  }
  /* flag mapping
      flag 0 (0x1L): infoDesk
      flag 1 (0x2L): null
    flag mapping end*/
}
