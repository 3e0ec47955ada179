/*
 * Concrete binding for the settings row. It finds the root LinearLayout and five views with ids
 * through a 6-slot lookup and passes them to SettingsMainFragmentItemRowBinding. It has no
 * variables, observed fields or includes, so its only state is mDirtyFlags: invalidateAll sets it
 * to 1 and executeBindings clears it without touching any view. hasPendingBindings is therefore
 * true only between an invalidation and the next pass.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class SettingsMainFragmentItemRowBindingImpl extends SettingsMainFragmentItemRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers 1 to 5 must match the casts in the private constructor; slot 0 is the root.
    sViewsWithIds.put(R.id.menu_icon, 1);
    sViewsWithIds.put(R.id.list_item_title, 2);
    // The right_icon id is taken from com.bumptech.glide.R rather than the app's R.
    sViewsWithIds.put(com.bumptech.glide.R.id.right_icon, 3);
    sViewsWithIds.put(R.id.list_item_summary, 4);
    sViewsWithIds.put(R.id.btn_on, 5);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * All bits are set until the constructor's invalidateAll replaces the value with 1.
   */
  private long mDirtyFlags = -1L;

  public SettingsMainFragmentItemRowBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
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

  private SettingsMainFragmentItemRowBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // With a local field count of 0 there is never a field to report, and onFieldChange returns
    // false.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (ImageView) bindings[1]
        , (ImageView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's tag once it has been mapped. setRootTag then stores this binding on the
    // root so a bind on the same view can find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules one first pass, which only clears the flag.
    invalidateAll();
  }
}
