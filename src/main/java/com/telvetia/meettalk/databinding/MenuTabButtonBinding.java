/*
 * Holds the four views of the menu_tab_button layout, an image button, an indicator, a divider and
 * a title text, and offers the ways to bind or inflate that layout. The fields are final and set
 * once by the constructor, which a concrete subclass calls with views it has found. Every factory
 * method ends in ViewDataBinding.bind or ViewDataBinding.inflateInternal with
 * R.layout.menu_tab_button, and the short forms supply DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class MenuTabButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton menuButton;

  /**
   * indicator and divider are typed as plain View, so callers can only use View members on them
   * without a cast.
   */
  @NonNull
  public final View indicator;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  /**
   * Views arrive in positional order from the subclass; the order of parameters must match what it
   * passes.
   */
  protected MenuTabButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton menuButton, View indicator, View divider, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuButton = menuButton;
    this.indicator = indicator;
    this.divider = divider;
    this.titleText = titleText;
  }

  /**
   * The view must be the root of an inflated menu_tab_button layout.
   */
  public static MenuTabButtonBinding bind(@NonNull View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static MenuTabButtonBinding bindWithComponent(@NonNull View view,
      @Nullable Object _bindingComponent) {
    return (MenuTabButtonBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.menu_tab_button);
  }

  @NonNull
  public static MenuTabButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MenuTabButtonBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static MenuTabButtonBinding inflateWithGroupComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // With attachToRoot true the inflated view is added to root; with false root only supplies
    // layout parameters.
    return (MenuTabButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.menu_tab_button, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static MenuTabButtonBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // A null parent and attachToRoot false return the root detached and without parent-derived
    // layout parameters.
    return (MenuTabButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.menu_tab_button, null, false, _bindingComponent);
  }
}
