package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Typed holder for a tab button: the icon button, a title, an indicator view and a divider.
 */
public abstract class MenuTabButtonBinding extends ViewDataBinding {
  @c.a.K
  public final ImageButton menuButton;

  @c.a.K
  public final View indicator;

  @c.a.K
  public final View divider;

  @c.a.K
  public final TextView titleText;

  /**
   * indicator and divider are both plain Views and sit next to each other. Swapping them in the
   * argument order still compiles but binds each field to the other view.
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
   * The view should be the root of the menu_tab_button layout.
   */
  public static MenuTabButtonBinding bind(@c.a.K View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static MenuTabButtonBinding bindWithComponent(@c.a.K View view,
      @c.a.L Object _bindingComponent) {
    return (MenuTabButtonBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.menu_tab_button);
  }

  @c.a.K
  public static MenuTabButtonBinding inflate(@c.a.K LayoutInflater inflater) {
    // Inflated with no parent, so the caller must attach it, and its XML layout params are not
    // applied.
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static MenuTabButtonBinding inflateWithGroup(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    // Passing the intended parent lets layout params resolve even when attachToRoot is false.
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static MenuTabButtonBinding inflateWithGroupComponent(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot, @c.a.L Object _bindingComponent) {
    return (MenuTabButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.menu_tab_button, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static MenuTabButtonBinding inflateWithComponent(@c.a.K LayoutInflater inflater,
      @c.a.L Object _bindingComponent) {
    return (MenuTabButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.menu_tab_button, null, false, _bindingComponent);
  }
}
