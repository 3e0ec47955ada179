package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wemeets.meettalk.yura.R;

/**
 * Exposes the result container and the search info text of organization_suggested_list_layout_k.
 */
public abstract class OrganizationSuggestedListLayoutKBinding extends androidx.databinding.ViewDataBinding {
  @c.a.K
  public final LinearLayout container;
  @c.a.K
  public final TextView tvSearchInfo;

  /**
   * The order is container, then tvSearchInfo. The subclass maps these from slots 2 and 1, the
   * reverse of the slot order.
   */
  protected OrganizationSuggestedListLayoutKBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, TextView tvSearchInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.tvSearchInfo = tvSearchInfo;
  }

  @c.a.K
  public static OrganizationSuggestedListLayoutKBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot) {
    // Relies on the default component set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static OrganizationSuggestedListLayoutKBinding inflate(
    @c.a.K LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of organization_suggested_list_layout_k, or the layout lookup will
   * not match.
   */
  public static OrganizationSuggestedListLayoutKBinding bind(@c.a.K View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @c.a.K
  public static OrganizationSuggestedListLayoutKBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot,
      @c.a.L Object component) {
    return (OrganizationSuggestedListLayoutKBinding)inflateInternal(inflater, R.layout.organization_suggested_list_layout_k, root, attachToRoot, component);
  }

  @Deprecated
  public static OrganizationSuggestedListLayoutKBinding bind(@c.a.K View view,
      @c.a.L Object component) {
    return (OrganizationSuggestedListLayoutKBinding)bindInternal(component, view, R.layout.organization_suggested_list_layout_k);
  }

  @Deprecated
  @c.a.K
  public static OrganizationSuggestedListLayoutKBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L Object component) {
    // Inflates without a parent and without attaching; the caller adds the root.
    return (OrganizationSuggestedListLayoutKBinding)inflateInternal(inflater, R.layout.organization_suggested_list_layout_k, null, false, component);
  }
}
