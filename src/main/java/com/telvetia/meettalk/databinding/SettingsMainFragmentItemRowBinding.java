/*
 * Holds typed references to the views of one settings_main_fragment_item_row: an image button
 * named btnOn, title and summary TextViews, and two icons. SettingsMainFragmentItemRowBindingImpl
 * fills the final fields through the constructor. The static bind and inflate overloads all end in
 * ViewDataBinding's bind or inflateInternal with this layout id. They use DataBindingUtil's
 * default component when none is given.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class SettingsMainFragmentItemRowBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton btnOn;

  @NonNull
  public final TextView listItemSummary;

  @NonNull
  public final TextView listItemTitle;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView rightIcon;

  /**
   * _localFieldCount sizes the base class's table of observed fields; the subclass passes 0
   * because the row observes nothing. The arguments are stored with no null checks.
   */
  protected SettingsMainFragmentItemRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnOn, TextView listItemSummary, TextView listItemTitle,
      ImageView menuIcon, ImageView rightIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOn = btnOn;
    this.listItemSummary = listItemSummary;
    this.listItemTitle = listItemTitle;
    this.menuIcon = menuIcon;
    this.rightIcon = rightIcon;
  }

  /**
   * Binds a view tree of this layout that already exists, without inflating.
   */
  public static SettingsMainFragmentItemRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsMainFragmentItemRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingsMainFragmentItemRowBinding)bind(component, view, R.layout.settings_main_fragment_item_row);
  }

  @NonNull
  public static SettingsMainFragmentItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller has to add the row view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * For list rows, pass the list as root with attachToRoot false. The row then gets its layout
   * params from the parent while the list itself adds the view.
   */
  @NonNull
  public static SettingsMainFragmentItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsMainFragmentItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SettingsMainFragmentItemRowBinding)ViewDataBinding.inflateInternal(inflater, R.layout.settings_main_fragment_item_row, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SettingsMainFragmentItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return (SettingsMainFragmentItemRowBinding)ViewDataBinding.inflateInternal(inflater, R.layout.settings_main_fragment_item_row, null, false, component);
  }
}
