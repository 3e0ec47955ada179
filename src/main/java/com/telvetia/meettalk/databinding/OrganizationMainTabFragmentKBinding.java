/*
 * Holds the views and included child bindings of the organization_main_tab_fragment_k layout as
 * public final fields and provides static inflate and bind entry points for it. Overloads without
 * a component argument take DataBindingUtil's default component and delegate to the matching
 * overload. The others pass the layout id to the library's inflateInternal or bind. Four of the
 * eight fields are bindings for included layouts rather than plain views, so the views inside
 * those layouts are reached through the child bindings.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;

public abstract class OrganizationMainTabFragmentKBinding extends ViewDataBinding {
  /**
   * Typed only as View; OrganizationMainTabFragmentBindingImpl fills it from the slot looked up by
   * the allCheckLayout id.
   */
  @NonNull
  public final View allCheckLayout;

  @NonNull
  public final SearchBarLayout searchBar;

  /**
   * Filled from the view with the listview id, so the field name and the layout id differ.
   */
  @NonNull
  public final TouchRecyclerView recyclerView;

  /**
   * The footer binding whose title OrganizationMainTabFragmentBindingImpl sets from the loading
   * string.
   */
  @NonNull
  public final FooterLoadingBinding loadingFooter;

  @NonNull
  public final CommonNoSearchLayoutBinding noSearchLayout;

  @NonNull
  public final CommonRefreshLayoutBinding refreshLayout;

  @NonNull
  public final OrganizationSuggestedListLayoutKBinding suggestedList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Fields are assigned in parameter order without checks, so a subclass must pass views and child
   * bindings that have already been created for the included layouts.
   */
  protected OrganizationMainTabFragmentKBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View allCheckLayout, SearchBarLayout searchBar, TouchRecyclerView recyclerView,
      FooterLoadingBinding loadingFooter, CommonNoSearchLayoutBinding noSearchLayout,
      CommonRefreshLayoutBinding refreshLayout, OrganizationSuggestedListLayoutKBinding suggestedList,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allCheckLayout = allCheckLayout;
    this.searchBar = searchBar;
    this.recyclerView = recyclerView;
    this.loadingFooter = loadingFooter;
    this.noSearchLayout = noSearchLayout;
    this.refreshLayout = refreshLayout;
    this.suggestedList = suggestedList;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static OrganizationMainTabFragmentKBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrganizationMainTabFragmentKBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent, the layout is inflated detached: root is null and attachToRoot is false.
    return ViewDataBinding.<OrganizationMainTabFragmentKBinding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.organization_main_tab_fragment_k, null, false, bindingComponent);
  }

  @NonNull
  public static OrganizationMainTabFragmentKBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrganizationMainTabFragmentKBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the new views are added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<OrganizationMainTabFragmentKBinding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.organization_main_tab_fragment_k, root, attachToRoot, bindingComponent);
  }

  public static OrganizationMainTabFragmentKBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrganizationMainTabFragmentKBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id tells the library which binding type to build for the view, and the result is
    // cast to this type.
    return (OrganizationMainTabFragmentKBinding)bind(bindingComponent, view, com.wemeets.meettalk.yura.R.layout.organization_main_tab_fragment_k);
  }
}
