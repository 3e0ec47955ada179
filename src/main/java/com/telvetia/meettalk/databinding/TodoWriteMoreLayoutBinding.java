package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TodoWriteMoreLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStartPicker;

  @NonNull
  public final ImageButton btnStartClear;

  @NonNull
  public final Button btnEndPicker;

  @NonNull
  public final ImageButton btnEndClear;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final LinearLayout layoutAllDay;

  /**
   * A nested binding rather than a view; its own fields hold the inner views, and getRoot() gives
   * its top view.
   */
  @NonNull
  public final TodoWriteAttBinding layoutAttach;

  @NonNull
  public final LinearLayout layoutRepeat;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout layoutReminder;

  @NonNull
  public final LinearLayout layoutPriority;

  @NonNull
  public final TodoWriteRowBinding layoutShareRoom;

  @NonNull
  public final TodoWriteRowBinding layoutShareUser;

  @NonNull
  public final LinearLayout layoutShare;

  @NonNull
  public final View divider5;

  @NonNull
  public final TodoWriteRowBinding layoutTarget;

  @NonNull
  public final ToggleButton tbRepeat;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvMemo;

  /**
   * The subclass passes all 23 references by position, so adding or reordering parameters must be
   * mirrored in its super call.
   */
  protected TodoWriteMoreLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStartPicker, ImageButton btnStartClear, Button btnEndPicker,
      ImageButton btnEndClear, View divider1, View divider2, View divider3, View divider4,
      LinearLayout layoutAllDay, TodoWriteAttBinding layoutAttach, LinearLayout layoutRepeat,
      ScrollView scrollView, LinearLayout layoutReminder, LinearLayout layoutPriority,
      TodoWriteRowBinding layoutShareRoom, TodoWriteRowBinding layoutShareUser,
      LinearLayout layoutShare, View divider5, TodoWriteRowBinding layoutTarget,
      ToggleButton tbRepeat, TextView tvStart, TextView tvEnd, TextView tvMemo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartPicker = btnStartPicker;
    this.btnStartClear = btnStartClear;
    this.btnEndPicker = btnEndPicker;
    this.btnEndClear = btnEndClear;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.layoutAllDay = layoutAllDay;
    this.layoutAttach = layoutAttach;
    this.layoutRepeat = layoutRepeat;
    this.scrollView = scrollView;
    this.layoutReminder = layoutReminder;
    this.layoutPriority = layoutPriority;
    this.layoutShareRoom = layoutShareRoom;
    this.layoutShareUser = layoutShareUser;
    this.layoutShare = layoutShare;
    this.divider5 = divider5;
    this.layoutTarget = layoutTarget;
    this.tbRepeat = tbRepeat;
    this.tvStart = tvStart;
    this.tvEnd = tvEnd;
    this.tvMemo = tvMemo;
  }

  public static TodoWriteMoreLayoutBinding bind(@NonNull View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static TodoWriteMoreLayoutBinding bindWithComponent(@NonNull View view,
      @Nullable Object _bindingComponent) {
    return (TodoWriteMoreLayoutBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.todo_write_more_layout);
  }

  @NonNull
  public static TodoWriteMoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TodoWriteMoreLayoutBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static TodoWriteMoreLayoutBinding inflateWithGroupComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object _bindingComponent) {
    // With attachToRoot true the inflated view is added to root; with false root only supplies
    // layout parameters.
    return (TodoWriteMoreLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.todo_write_more_layout, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static TodoWriteMoreLayoutBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
    // A null parent and attachToRoot false return the root detached, for the caller to attach.
    return (TodoWriteMoreLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.todo_write_more_layout, null, false, _bindingComponent);
  }
}
