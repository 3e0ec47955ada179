package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TodoWriteMoreMenuBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox mCheckBox;

  @NonNull
  public final LinearLayout mMenuLayout;

  /**
   * Subclasses pass views already found in the inflated tree, and _localFieldCount sizes the
   * framework's table of observed fields.
   */
  protected TodoWriteMoreMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, LinearLayout menuLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mCheckBox = checkBox;
    this.mMenuLayout = menuLayout;
  }

  /**
   * Takes a view that is already inflated and binds it, creating no new views.
   */
  public static TodoWriteMoreMenuBinding inflate(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TodoWriteMoreMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (TodoWriteMoreMenuBinding)bind(component, view, R.layout.todo_write_more_menu);
  }

  @NonNull
  public static TodoWriteMoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes to the overload with no parent, so the result comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TodoWriteMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TodoWriteMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root is added to the given parent or only takes
    // layout parameters from it.
    return (TodoWriteMoreMenuBinding)inflateInternal(inflater, R.layout.todo_write_more_menu, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TodoWriteMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so layout parameters are not resolved against a container.
    return (TodoWriteMoreMenuBinding)inflateInternal(inflater, R.layout.todo_write_more_menu, null, false, component);
  }
}
