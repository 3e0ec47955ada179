/*
 * Holds typed references for the settings_main_fragment_n layout: a ScrollView, a LinearLayout
 * named layoutContent, and an InfoDeskBinding child binding for an included layout. All three
 * fields are final and set once by the protected constructor. The static bind and inflate
 * overloads end in ViewDataBinding's bind or inflateInternal with this layout id. They fill in
 * DataBindingUtil's default component when none is passed.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class SettingsMainFragmentNBinding extends ViewDataBinding {

  /**
   * This is a child binding rather than a plain view, so the included layout's views are reached
   * through includedLayout's own fields.
   */
  @NonNull
  public final InfoDeskBinding includedLayout;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Stores the arguments with no null checks; _localFieldCount sizes the base class's table of
   * observed fields.
   */
  protected SettingsMainFragmentNBinding(Object _bindingComponent, View _root, int _localFieldCount,
      InfoDeskBinding includedLayout, LinearLayout layoutContent, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includedLayout = includedLayout;
    this.layoutContent = layoutContent;
    this.scrollView = scrollView;
  }

  /**
   * Binds a view tree of this layout that already exists, without inflating it.
   */
  public static SettingsMainFragmentNBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsMainFragmentNBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingsMainFragmentNBinding)bind(component, view, R.layout.settings_main_fragment_n);
  }

  @NonNull
  public static SettingsMainFragmentNBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the root itself. The three-argument overload
    // takes a parent for layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingsMainFragmentNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsMainFragmentNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SettingsMainFragmentNBinding)ViewDataBinding.inflateInternal(inflater, R.layout.settings_main_fragment_n, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SettingsMainFragmentNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return (SettingsMainFragmentNBinding)ViewDataBinding.inflateInternal(inflater, R.layout.settings_main_fragment_n, null, false, component);
  }
}
