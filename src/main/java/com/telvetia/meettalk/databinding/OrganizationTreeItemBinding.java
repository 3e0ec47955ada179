/*
 * Holds the views of one row of the organization tree: a checkbox, a divider, icon, arrow and
 * status images, the row container, and name and department texts. Static inflate and bind methods
 * create the concrete binding for the organization_tree_item layout. The shorter overloads add the
 * default component before delegating. The protected constructor only stores what the subclass
 * passes.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class OrganizationTreeItemBinding extends ViewDataBinding {

  @NonNull
  public final CheckBox cbItem;
  @NonNull
  public final View viewDivider;
  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final TextView tvName;
  @NonNull
  public final TextView tvDept;
  @NonNull
  public final ImageView imgStatus;

  /**
   * Views arrive in this exact positional order; passing the three ImageView arguments in another
   * order would still compile but put views in the wrong fields.
   */
  protected OrganizationTreeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbItem, View viewDivider, ImageView imgIcon, ImageView imgArrow, LinearLayout layoutItem,
      TextView tvName, TextView tvDept, ImageView imgStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbItem = cbItem;
    this.viewDivider = viewDivider;
    this.imgIcon = imgIcon;
    this.imgArrow = imgArrow;
    this.layoutItem = layoutItem;
    this.tvName = tvName;
    this.tvDept = tvDept;
    this.imgStatus = imgStatus;
  }

  @NonNull
  public static OrganizationTreeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with DataBindingUtil.getDefaultComponent() as the component argument.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrganizationTreeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and attachToRoot false, so the caller adds the returned root view to a
    // container itself.
    return ViewDataBinding.<OrganizationTreeItemBinding>inflateInternal(inflater,
        com.wemeets.meettalk.yura.R.layout.organization_tree_item, null, false,
        bindingComponent);
  }

  @NonNull
  public static OrganizationTreeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrganizationTreeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated view is added to root during inflation.
    return ViewDataBinding.<OrganizationTreeItemBinding>inflateInternal(inflater,
        com.wemeets.meettalk.yura.R.layout.organization_tree_item, root, attachToRoot, bindingComponent);
  }

  public static OrganizationTreeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrganizationTreeItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds an existing view inflated from organization_tree_item instead of inflating a new one.
    return ViewDataBinding.<OrganizationTreeItemBinding>bind(bindingComponent, view, com.wemeets.meettalk.yura.R.layout.organization_tree_item);
  }
}
