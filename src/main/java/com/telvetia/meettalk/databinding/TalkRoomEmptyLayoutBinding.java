/*
 * Gives typed access to the views of the talk_room_empty_layout layout: an action Button, a
 * TextView and an ImageView. It can be inflated on its own through the inflate overloads or
 * wrapped with bind. It is also used as a nested binding: TalkLetterListFragmentBindingImpl casts
 * its slot 1 to this type and treats it as a child binding.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * The public fields are declared in a different order from the constructor parameters, so callers
 * rely on the parameter order, not on field order.
 */
public abstract class TalkRoomEmptyLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAction;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * The parameter order is btnAction, ivEmpty, emptyText; getting it wrong in a subclass would
   * store an ImageView where a TextView is expected and fail at the cast.
   */
  protected TalkRoomEmptyLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnAction,
      ImageView ivEmpty, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.ivEmpty = ivEmpty;
    this.emptyText = emptyText;
  }

  @NonNull
  public static TalkRoomEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return TalkRoomEmptyLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the empty view is added to root at once; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static TalkRoomEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot) {
    return TalkRoomEmptyLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TalkRoomEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, resolving against R.layout.talk_room_empty_layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.talk_room_empty_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TalkRoomEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.talk_room_empty_layout, null, false, component);
  }

  /**
   * The view must be the root of a talk_room_empty_layout layout for the lookup by layout id to
   * produce this binding.
   */
  public static TalkRoomEmptyLayoutBinding bind(@NonNull View view) {
    return TalkRoomEmptyLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TalkRoomEmptyLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (TalkRoomEmptyLayoutBinding)bind(component, view, R.layout.talk_room_empty_layout);
  }
}
