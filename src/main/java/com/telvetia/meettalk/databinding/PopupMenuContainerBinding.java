/*
 * Declares the binding type for the popup_menu_container layout, exposing its LinearLayout and
 * offering static factories that inflate or bind that layout. Every factory ends in the
 * framework's bind or inflateInternal with R.layout.popup_menu_container and casts the result, so
 * the concrete subclass returned depends on the binding the framework maps to that layout.
 * Overloads without a component argument fill in DataBindingUtil's default component before
 * delegating.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PopupMenuContainerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mListContainer;

  protected PopupMenuContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout listContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mListContainer = listContainer;
  }

  /**
   * Binds an already inflated view instead of inflating one, going through the deprecated bind
   * overload with the default component.
   */
  public static PopupMenuContainerBinding inflate(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupMenuContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PopupMenuContainerBinding)bind(component, view, R.layout.popup_menu_container);
  }

  @NonNull
  public static PopupMenuContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PopupMenuContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PopupMenuContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout parameters; with true the inflated
    // root is also added to it.
    return (PopupMenuContainerBinding)inflateInternal(inflater, R.layout.popup_menu_container, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PopupMenuContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the new view comes back detached and its layout
    // parameters are not resolved against any container.
    return (PopupMenuContainerBinding)inflateInternal(inflater, R.layout.popup_menu_container, null, false, component);
  }
}
