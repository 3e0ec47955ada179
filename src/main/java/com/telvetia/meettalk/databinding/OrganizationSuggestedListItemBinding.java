/*
 * Abstract binding for the organization_suggested_list_item layout with one final text view field.
 * Its factories inflate the layout or wrap an existing view with that layout id. Overloads without
 * a component pass DataBindingUtil's default one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class OrganizationSuggestedListItemBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.TextView text;

  /**
   * The subclass supplies the mapped text view; the base class receives the local field count.
   */
  protected OrganizationSuggestedListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the view is added to
   * it.
   */
  @NonNull
  public static OrganizationSuggestedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OrganizationSuggestedListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static OrganizationSuggestedListItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrganizationSuggestedListItemBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (OrganizationSuggestedListItemBinding)inflateInternal(inflater, R.layout.organization_suggested_list_item, root, attachToRoot, component);
  }

  @Deprecated
  public static OrganizationSuggestedListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (OrganizationSuggestedListItemBinding)bind(component, view, R.layout.organization_suggested_list_item);
  }

  @Deprecated
  @NonNull
  public static OrganizationSuggestedListItemBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the view comes back detached.
    return (OrganizationSuggestedListItemBinding)inflateInternal(inflater, R.layout.organization_suggested_list_item, null, false, component);
  }
}
