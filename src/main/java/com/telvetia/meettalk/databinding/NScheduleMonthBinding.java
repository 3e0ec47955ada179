/*
 * Gives typed access to the views of the n_schedule_month layout: one RecyclerView and seven
 * weekday TextViews. An instance comes either from one of the inflate overloads, which build the
 * layout from scratch, or from bind, which wraps a view that is already inflated. Every path ends
 * in ViewDataBinding with R.layout.n_schedule_month. The overloads without a component argument
 * pass DataBindingUtil's default component, so the two-argument forms only matter when a custom
 * binding component is needed.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.wemeets.meettalk.yura.R;

/**
 * Abstract, so callers never construct it directly; the object returned by inflate or bind is a
 * concrete subclass that the data binding library maps to this layout.
 */
public abstract class NScheduleMonthBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvWeekday1;

  @NonNull
  public final TextView tvWeekday2;

  @NonNull
  public final TextView tvWeekday3;

  @NonNull
  public final TextView tvWeekday4;

  @NonNull
  public final TextView tvWeekday5;

  @NonNull
  public final TextView tvWeekday6;

  @NonNull
  public final TextView tvWeekday7;

  /**
   * Each view field is final and assigned only here, so the references stay fixed for the life of
   * the binding; _localFieldCount tells ViewDataBinding how many observed-field slots to reserve.
   */
  protected NScheduleMonthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, TextView tvWeekday1, TextView tvWeekday2, TextView tvWeekday3, TextView tvWeekday4,
      TextView tvWeekday5, TextView tvWeekday6, TextView tvWeekday7) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvWeekday1 = tvWeekday1;
    this.tvWeekday2 = tvWeekday2;
    this.tvWeekday3 = tvWeekday3;
    this.tvWeekday4 = tvWeekday4;
    this.tvWeekday5 = tvWeekday5;
    this.tvWeekday6 = tvWeekday6;
    this.tvWeekday7 = tvWeekday7;
  }

  /**
   * Routes through the (inflater, component) overload, so the layout is inflated with no parent
   * and is never attached to one.
   */
  @NonNull
  public static NScheduleMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return NScheduleMonthBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies the layout params for the inflated view; the view is added to root only when
   * attachToRoot is true, and root may be null only if attachToRoot is false.
   */
  @NonNull
  public static NScheduleMonthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
    return NScheduleMonthBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NScheduleMonthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_month, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NScheduleMonthBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflating with a null parent and attachToRoot false means the caller must add
    // binding.getRoot() to a container itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_month, null, false, component);
  }

  /**
   * The view must be the root of an n_schedule_month layout, because bind looks the binding up by
   * that layout id.
   */
  public static NScheduleMonthBinding bind(@NonNull View view) {
    return NScheduleMonthBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NScheduleMonthBinding bind(@NonNull View view, @Nullable Object component) {
    return (NScheduleMonthBinding)bind(component, view, R.layout.n_schedule_month);
  }
}
