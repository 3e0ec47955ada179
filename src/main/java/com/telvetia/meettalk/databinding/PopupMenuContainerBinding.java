package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Base binding for popup_menu_container; subclasses hand in the mapped list container.
 */
public abstract class PopupMenuContainerBinding extends ViewDataBinding {
  @c.a.K
  public final LinearLayout mListContainer;

  protected PopupMenuContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout listContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mListContainer = listContainer;
  }

  /**
   * Despite its name, this binds an existing view with the default component rather than inflating
   * one.
   */
  public static PopupMenuContainerBinding inflate(@c.a.K View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupMenuContainerBinding bind(@c.a.K View view,
      @c.a.L Object component) {
    // The view is bound against the popup_menu_container layout id, and the result is cast to this
    // type.
    return (PopupMenuContainerBinding)bind(component, view, R.layout.popup_menu_container);
  }

  @c.a.K
  public static PopupMenuContainerBinding inflate(@c.a.K LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static PopupMenuContainerBinding inflate(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @c.a.K
  public static PopupMenuContainerBinding inflate(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot, @c.a.L Object component) {
    return (PopupMenuContainerBinding)inflateInternal(inflater, R.layout.popup_menu_container, root, attachToRoot, component);
  }

  @Deprecated
  @c.a.K
  public static PopupMenuContainerBinding inflate(@c.a.K LayoutInflater inflater,
      @c.a.L Object component) {
    // No parent is given, so the inflated root is never attached and its layout params are not
    // resolved against a container.
    return (PopupMenuContainerBinding)inflateInternal(inflater, R.layout.popup_menu_container, null, false, component);
  }
}
