/*
 * Holds ten views of the organization_search_item layout as public final fields, set once by a
 * subclass through the protected constructor. Static inflate and bind methods build the binding
 * either from an inflater or from a view already inflated from that layout. Every overload without
 * a component argument fetches DataBindingUtil's default component and delegates to the overload
 * that takes one. That overload passes the layout id to the library.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public abstract class OrganizationSearchItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton optionButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView statusIcon;

  /**
   * RoundedImageView comes from the app's own UI component package, not from the platform.
   */
  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subText;

  @NonNull
  public final TextView infoText;

  /**
   * Nothing is checked here; the NonNull annotations on the fields depend on the subclass passing
   * real views in this parameter order.
   */
  protected OrganizationSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton optionButton, CheckBox checkBox, View dividerView, ImageView iconView,
      ImageView statusIcon, RoundedImageView avatarImage, LinearLayout container, TextView nameText,
      TextView subText, TextView infoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionButton = optionButton;
    this.checkBox = checkBox;
    this.dividerView = dividerView;
    this.iconView = iconView;
    this.statusIcon = statusIcon;
    this.avatarImage = avatarImage;
    this.container = container;
    this.nameText = nameText;
    this.subText = subText;
    this.infoText = infoText;
  }

  @NonNull
  public static OrganizationSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrganizationSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflated without a parent and not attached, so the caller must add the root view where it is
    // needed.
    return ViewDataBinding.<OrganizationSearchItemBinding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.organization_search_item, null, false, bindingComponent);
  }

  @NonNull
  public static OrganizationSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrganizationSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated views are added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<OrganizationSearchItemBinding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.organization_search_item, root, attachToRoot, bindingComponent);
  }

  public static OrganizationSearchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrganizationSearchItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id tells the library which binding type to create for the view, and the result is
    // cast to this type.
    return (OrganizationSearchItemBinding)bind(bindingComponent, view, com.wemeets.meettalk.yura.R.layout.organization_search_item);
  }
}
