/*
 * Abstract binding for the organization_suggested_list_layout_k layout, exposing a container
 * LinearLayout and a search info text view as final fields. Factories end in inflateInternal or
 * the base bind with that layout id. Overloads without a component pass DataBindingUtil's default
 * one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class OrganizationSuggestedListLayoutKBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final LinearLayout container;
  @NonNull
  public final TextView tvSearchInfo;

  /**
   * Fields are set once from the subclass, which picks the mapped view for each by parameter
   * position.
   */
  protected OrganizationSuggestedListLayoutKBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, TextView tvSearchInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.tvSearchInfo = tvSearchInfo;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the view is added to
   * it.
   */
  @NonNull
  public static OrganizationSuggestedListLayoutKBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OrganizationSuggestedListLayoutKBinding inflate(
    @NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static OrganizationSuggestedListLayoutKBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrganizationSuggestedListLayoutKBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (OrganizationSuggestedListLayoutKBinding)inflateInternal(inflater, R.layout.organization_suggested_list_layout_k, root, attachToRoot, component);
  }

  @Deprecated
  public static OrganizationSuggestedListLayoutKBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (OrganizationSuggestedListLayoutKBinding)bind(component, view, R.layout.organization_suggested_list_layout_k);
  }

  /**
   * Deprecated overload that inflates with no parent and no attach, returning a detached view.
   */
  @Deprecated
  @NonNull
  public static OrganizationSuggestedListLayoutKBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable Object component) {
    return (OrganizationSuggestedListLayoutKBinding)inflateInternal(inflater, R.layout.organization_suggested_list_layout_k, null, false, component);
  }
}
