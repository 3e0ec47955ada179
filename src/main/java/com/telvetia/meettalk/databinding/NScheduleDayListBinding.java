/*
 * Declares the typed binding for the n_schedule_day_list layout, exposing its root LinearLayout,
 * an ImageView, a TextView and a RecyclerView. The static factories differ only in which arguments
 * they default: no component means DataBindingUtil's default, no parent means inflating with
 * attachToRoot false, and all end in inflateInternal or ViewDataBinding.bind with this layout's
 * resource id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NScheduleDayListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView dayList;

  /**
   * Fields are final and set once here; a subclass passes views in the order rootLayout,
   * emptyImage, emptyText, dayList.
   */
  protected NScheduleDayListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, ImageView emptyImage, TextView emptyText, RecyclerView dayList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
    this.dayList = dayList;
  }

  @NonNull
  public static NScheduleDayListBinding inflate(@NonNull LayoutInflater inflater) {
    // Two steps: the default component is filled in, then the component overload inflates with no
    // parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NScheduleDayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library creates for it, cast
    // to this type.
    return inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.n_schedule_day_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NScheduleDayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.n_schedule_day_list, null, false, component);
  }

  @NonNull
  public static NScheduleDayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NScheduleDayListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NScheduleDayListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library choosing the binding class by the n_schedule_day_list layout
    // id.
    return (NScheduleDayListBinding) ViewDataBinding.bind(component, view, com.wemeets.meettalk.yura.R.layout.n_schedule_day_list);
  }
}
