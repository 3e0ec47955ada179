/*
 * Provides bind and inflate entry points for the popup_menu_button layout without exposing any
 * child views. The constructor only forwards to ViewDataBinding, so an instance gives access to
 * little beyond what ViewDataBinding itself offers, such as the root view. Every factory method
 * ends in ViewDataBinding.bind or ViewDataBinding.inflateInternal with R.layout.popup_menu_button,
 * and the short forms pass DataBindingUtil's default component to the deprecated ones.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PopupMenuButtonBinding extends ViewDataBinding {
  /**
   * No view fields are stored; all three arguments go straight to ViewDataBinding.
   */
  protected PopupMenuButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The view must be the root of an inflated popup_menu_button layout.
   */
  public static PopupMenuButtonBinding bind(@NonNull View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static PopupMenuButtonBinding bindWithComponent(@NonNull View view,
      @Nullable Object _bindingComponent) {
    return (PopupMenuButtonBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.popup_menu_button);
  }

  @NonNull
  public static PopupMenuButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PopupMenuButtonBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the default component makes this equivalent to calling the deprecated variant with
    // that component.
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static PopupMenuButtonBinding inflateWithGroupComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object _bindingComponent) {
    return (PopupMenuButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.popup_menu_button, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static PopupMenuButtonBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflates without a parent, so the caller must attach getRoot() to a hierarchy.
    return (PopupMenuButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.popup_menu_button, null, false, _bindingComponent);
  }
}
