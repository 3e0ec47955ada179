package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Binding for a layout with no views with ids and no variables. Only the root is reachable,
 * through getRoot.
 */
public abstract class PopupMenuButtonBinding extends ViewDataBinding {
  /**
   * The local field count comes from the subclass. With no fields here, only the root is passed
   * up.
   */
  protected PopupMenuButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The view should be the root of the popup_menu_button layout.
   */
  public static PopupMenuButtonBinding bind(@c.a.K View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static PopupMenuButtonBinding bindWithComponent(@c.a.K View view,
      @c.a.L Object _bindingComponent) {
    return (PopupMenuButtonBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.popup_menu_button);
  }

  @c.a.K
  public static PopupMenuButtonBinding inflate(@c.a.K LayoutInflater inflater) {
    // No parent is passed, so the root is returned unattached and its XML layout params are not
    // applied.
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static PopupMenuButtonBinding inflateWithGroup(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout params even if attachToRoot is false.
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static PopupMenuButtonBinding inflateWithGroupComponent(
      @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot,
      @c.a.L Object _bindingComponent) {
    return (PopupMenuButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.popup_menu_button, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static PopupMenuButtonBinding inflateWithComponent(@c.a.K LayoutInflater inflater,
      @c.a.L Object _bindingComponent) {
    return (PopupMenuButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.popup_menu_button, null, false, _bindingComponent);
  }
}
