/*
 * Declares the typed binding for the menu tab fragment layout: public fields for an included
 * info-desk binding, three LinearLayout menu containers and a GridLayout, plus static inflate and
 * bind factories. Every overload funnels into inflateInternal or ViewDataBinding.bind with the
 * same layout resource, filling a missing component with DataBindingUtil's default.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class MenuTabFragmentBinding extends ViewDataBinding {
  @NonNull
  public final InfoDeskBinding infoDesk;

  @NonNull
  public final LinearLayout menuContainer1;

  @NonNull
  public final LinearLayout menuContainer2;

  @NonNull
  public final LinearLayout menuContainer3;

  @NonNull
  public final GridLayout menuLayout;

  /**
   * Subclasses pass the views they found; _localFieldCount sizes the table of observed objects,
   * such as the included binding.
   */
  protected MenuTabFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      InfoDeskBinding infoDesk, LinearLayout menuContainer1, LinearLayout menuContainer2,
      LinearLayout menuContainer3, GridLayout menuLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoDesk = infoDesk;
    this.menuContainer1 = menuContainer1;
    this.menuContainer2 = menuContainer2;
    this.menuContainer3 = menuContainer3;
    this.menuLayout = menuLayout;
  }

  @NonNull
  public static MenuTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MenuTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.menu_tab_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MenuTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.menu_tab_fragment, null, false, component);
  }

  @NonNull
  public static MenuTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the root is added to the given parent; the binding is returned either
    // way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static MenuTabFragmentBinding bind(@NonNull View view) {
    // Passes the view and the menu_tab_fragment layout id to the library with the default
    // component and casts the result to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MenuTabFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (MenuTabFragmentBinding) ViewDataBinding.bind(component, view, com.wemeets.meettalk.yura.R.layout.menu_tab_fragment);
  }
}
