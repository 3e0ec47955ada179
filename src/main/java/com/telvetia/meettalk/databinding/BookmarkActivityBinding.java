/*
 * Holds typed references to the five views of the bookmark activity layout and offers static
 * factories that inflate or bind that layout. Every inflate and bind path ends in the library's
 * inflateInternal or bind with one fixed layout resource. A concrete subclass, such as the room
 * list binding, finds the view instances and supplies them through the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BookmarkActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final Button roomListButton;

  @NonNull
  public final RelativeLayout layoutTitleBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleName;

  /**
   * Subclasses call this with views they already located in the inflated tree; the fields are
   * final, so these references stay fixed for the life of the binding.
   */
  protected BookmarkActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backButton, Button roomListButton, RelativeLayout layoutTitleBar,
      RecyclerView recyclerView, TextView titleName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.roomListButton = roomListButton;
    this.layoutTitleBar = layoutTitleBar;
    this.recyclerView = recyclerView;
    this.titleName = titleName;
  }

  @NonNull
  public static BookmarkActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default binding component, which is null unless the app has set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BookmarkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if the library resolves this layout to a subclass of this type; with
    // attachToRoot false the root only supplies layout parameters and the view is not added to it.
    return (BookmarkActivityBinding) ViewDataBinding.inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.talk_bookmark_activity, root, attachToRoot, component);
  }

  @NonNull
  public static BookmarkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BookmarkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (BookmarkActivityBinding) ViewDataBinding.inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.talk_bookmark_activity, null, false, component);
  }

  @Deprecated
  public static BookmarkActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree already inflated from this layout rather than inflating a new one.
    return (BookmarkActivityBinding)ViewDataBinding.bind(component, view, com.wemeets.meettalk.yura.R.layout.talk_bookmark_activity);
  }

  public static BookmarkActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
