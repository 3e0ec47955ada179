/*
 * Holds typed references to the views of one vote_list_item row: three plain View fields (divider,
 * icHost, icon) and five TextViews, among them tvTitle, tvInfo, tvDate, tvPipe and icNew.
 * VoteListItemBindingImpl supplies them through the constructor. The bind and inflate overloads
 * end in ViewDataBinding's bind or inflateInternal with this layout id. They use DataBindingUtil's
 * default component when none is passed.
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

import com.wemeets.meettalk.yura.R;

public abstract class VoteListItemBinding extends ViewDataBinding {

  /**
   * This field is typed only as View, like icHost and icon, so only generic View calls such as
   * setVisibility work on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View icHost;

  @NonNull
  public final TextView icNew;

  @NonNull
  public final View icon;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvPipe;

  @NonNull
  public final TextView tvTitle;

  /**
   * The arguments are stored as given; the subclass passes 0 as _localFieldCount because the row
   * observes nothing.
   */
  protected VoteListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, View icHost, TextView icNew, View icon, TextView tvDate, TextView tvInfo,
      TextView tvPipe, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.icHost = icHost;
    this.icNew = icNew;
    this.icon = icon;
    this.tvDate = tvDate;
    this.tvInfo = tvInfo;
    this.tvPipe = tvPipe;
    this.tvTitle = tvTitle;
  }

  /**
   * Binds a row view that already exists, without inflating.
   */
  public static VoteListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VoteListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (VoteListItemBinding)bind(component, view, R.layout.vote_list_item);
  }

  @NonNull
  public static VoteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VoteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass the list as root with attachToRoot false. The row then takes its layout params from the
    // list while the list adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VoteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (VoteListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.vote_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VoteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return (VoteListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.vote_list_item, null, false, component);
  }
}
