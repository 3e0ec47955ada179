/*
 * Concrete subclass of the bookmark binding that finds the title bar, back button, title text,
 * list and room-list button by id and hands them to the parent constructor. Pending work is
 * tracked in one dirty-flag word under the instance lock. Nothing is observed or included, so
 * executeBindings only clears that flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wemeets.meettalk.yura.R;

public class RoomListBinding extends BookmarkActivityBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Each slot number here is an index the private constructor casts; slot 0 is the root, so the
    // array size is 6.
    viewsWithIds.put(R.id.layout_title_bar, 1);
    viewsWithIds.put(R.id.back_btn, 2);
    viewsWithIds.put(R.id.title_name, 3);
    viewsWithIds.put(R.id.recycler, 4);
    viewsWithIds.put(R.id.btn_room_list, 5);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  // runtime
  private long dirtyFlags = -1;
  public RoomListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }

  private RoomListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order: slot 2 is the back button and
    // slot 5 the room list button.
    super(bindingComponent, root, 0
        , (Button) bindings[2]
        , (Button) bindings[5]
        , (RelativeLayout) bindings[1]
        , (RecyclerView) bindings[4]
        , (TextView) bindings[3]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the tag that mapBindings used to locate the root.
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
