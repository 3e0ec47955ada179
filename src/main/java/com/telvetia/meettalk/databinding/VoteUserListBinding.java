/*
 * Declares the back button, title bar, list view and title text of the vote user list layout and
 * provides static factories that inflate or bind it. Each factory ends in the library's
 * inflateInternal or bind with that one layout resource. The resulting concrete subclass, such as
 * the list view binding, locates the views and fills these fields through the protected
 * constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class VoteUserListBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView titleText;

  /**
   * Subclasses pass the views in parameter order, and the final fields then hold them for the
   * binding's lifetime.
   */
  protected VoteUserListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ConstraintLayout titleLayout, ListView listView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.titleLayout = titleLayout;
    this.listView = listView;
    this.titleText = titleText;
  }

  @NonNull
  public static VoteUserListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component, which is null unless the app has set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VoteUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent supplies only layout parameters and the view is not added
    // to it.
    return (VoteUserListBinding) ViewDataBinding.inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.vote_user_list, root, attachToRoot, component);
  }

  @NonNull
  public static VoteUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VoteUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (VoteUserListBinding) ViewDataBinding.inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.vote_user_list, null, false, component);
  }

  @Deprecated
  public static VoteUserListBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated tree of this layout instead of inflating again.
    return (VoteUserListBinding)ViewDataBinding.bind(component, view, com.wemeets.meettalk.yura.R.layout.vote_user_list);
  }

  public static VoteUserListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
