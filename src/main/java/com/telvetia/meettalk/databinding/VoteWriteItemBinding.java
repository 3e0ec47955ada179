/*
 * Gives typed access to the views of the vote_write_item layout: a delete ImageButton, an EditText
 * and a label TextView. An instance comes from one of the inflate overloads or from bind on an
 * existing view, and every path resolves against R.layout.vote_write_item. Each inflation yields a
 * separate instance with its own three views, so each item row is handled through its own binding
 * object.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class VoteWriteItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final EditText etItem;

  @NonNull
  public final TextView label;

  /**
   * Parameter order is btnDelete, etItem, label; a subclass must pass its slots in this order, or
   * the casts to these types fail.
   */
  protected VoteWriteItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnDelete,
      EditText etItem, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.etItem = etItem;
    this.label = label;
  }

  @NonNull
  public static VoteWriteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return VoteWriteItemBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the row is added to root at once and its layout params come from root;
   * with false, root only supplies those params.
   */
  @NonNull
  public static VoteWriteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                             boolean attachToRoot) {
    return VoteWriteItemBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VoteWriteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                             boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here with R.layout.vote_write_item.
    return ViewDataBinding.inflateInternal(inflater, R.layout.vote_write_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VoteWriteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.vote_write_item, null, false, component);
  }

  /**
   * The view must be the root of a vote_write_item layout for the lookup by layout id to produce
   * this binding.
   */
  public static VoteWriteItemBinding bind(@NonNull View view) {
    return VoteWriteItemBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VoteWriteItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (VoteWriteItemBinding)bind(component, view, R.layout.vote_write_item);
  }
}
