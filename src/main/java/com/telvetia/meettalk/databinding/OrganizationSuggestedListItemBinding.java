package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wemeets.meettalk.yura.R;

/**
 * Exposes the single TextView of organization_suggested_list_item. Subclasses pass it in from the
 * mapped slot array.
 */
public abstract class OrganizationSuggestedListItemBinding extends androidx.databinding.ViewDataBinding {
  @c.a.K
  public final android.widget.TextView text;

  protected OrganizationSuggestedListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView text) {
    // The local field count is how many observables the subclass watches; zero is valid.
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @c.a.K
  public static OrganizationSuggestedListItemBinding inflate(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component; a specific component can only be passed through the
    // deprecated overloads.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static OrganizationSuggestedListItemBinding inflate(@c.a.K LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of organization_suggested_list_item.
   */
  public static OrganizationSuggestedListItemBinding bind(@c.a.K View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @c.a.K
  public static OrganizationSuggestedListItemBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot,
      @c.a.L Object component) {
    return (OrganizationSuggestedListItemBinding)inflateInternal(inflater, R.layout.organization_suggested_list_item, root, attachToRoot, component);
  }

  @Deprecated
  public static OrganizationSuggestedListItemBinding bind(@c.a.K View view,
      @c.a.L Object component) {
    return (OrganizationSuggestedListItemBinding)bindInternal(component, view, R.layout.organization_suggested_list_item);
  }

  @Deprecated
  @c.a.K
  public static OrganizationSuggestedListItemBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L Object component) {
    // With no parent, nothing is attached and the root's layout params are not resolved against a
    // container.
    return (OrganizationSuggestedListItemBinding)inflateInternal(inflater, R.layout.organization_suggested_list_item, null, false, component);
  }
}
