package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class TodoListV2Binding extends ViewDataBinding {
  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final Button searchCancelButton;

  /**
   * A binding rather than a view; the views inside the included layout are reached through it.
   */
  @NonNull
  public final ProjectListEmptyLayoutBinding emptyLayout;

  /**
   * The search bar widget from the app's utility package; the subclass fills it from the
   * layout_search id.
   */
  @NonNull
  public final SearchBarLayout searchLayout;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final Button listOptionButton;

  @NonNull
  public final RelativeLayout menuLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button statusOptionButton;

  /**
   * This is the app's own SwipeRefreshLayout class from its UI component package, not the androidx
   * one.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView titleTextView;

  protected TodoListV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton addButton, ImageButton backButton, ImageButton searchButton,
      Button searchCancelButton, ProjectListEmptyLayoutBinding emptyLayout,
      SearchBarLayout searchLayout, ConstraintLayout titleLayout, Button listOptionButton,
      RelativeLayout menuLayout, RecyclerView recyclerView, Button statusOptionButton,
      SwipeRefreshLayout swipeRefreshLayout, TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.backButton = backButton;
    this.searchButton = searchButton;
    this.searchCancelButton = searchCancelButton;
    this.emptyLayout = emptyLayout;
    this.searchLayout = searchLayout;
    this.titleLayout = titleLayout;
    this.listOptionButton = listOptionButton;
    this.menuLayout = menuLayout;
    this.recyclerView = recyclerView;
    this.statusOptionButton = statusOptionButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static TodoListV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TodoListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent is given, so the root is inflated detached and not attached.
    return ViewDataBinding.<TodoListV2Binding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.todo_list_v2, null, false, bindingComponent);
  }

  @NonNull
  public static TodoListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TodoListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // attachToRoot controls whether the new views are added to root; when it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<TodoListV2Binding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.todo_list_v2, root, attachToRoot, bindingComponent);
  }

  public static TodoListV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TodoListV2Binding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id tells the library which binding type to build, and the result is cast to this
    // type.
    return (TodoListV2Binding)bind(bindingComponent, view, com.wemeets.meettalk.yura.R.layout.todo_list_v2);
  }
}
