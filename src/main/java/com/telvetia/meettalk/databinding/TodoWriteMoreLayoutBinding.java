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

public abstract class TodoWriteMoreLayoutBinding extends ViewDataBinding {
  @c.a.K
  public final Button btnStartPicker;

  @c.a.K
  public final ImageButton btnStartClear;

  @c.a.K
  public final Button btnEndPicker;

  @c.a.K
  public final ImageButton btnEndClear;

  @c.a.K
  public final View divider1;

  @c.a.K
  public final View divider2;

  @c.a.K
  public final View divider3;

  @c.a.K
  public final View divider4;

  @c.a.K
  public final LinearLayout layoutAllDay;

  @c.a.K
  public final TodoWriteAttBinding includeAttach;

  @c.a.K
  public final LinearLayout layoutRepeat;

  @c.a.K
  public final ScrollView scrollView;

  @c.a.K
  public final LinearLayout layoutReminder;

  @c.a.K
  public final LinearLayout layoutPriority;

  @c.a.K
  public final TodoWriteRowBinding includeFirstRow;

  @c.a.K
  public final TodoWriteRowBinding includeSecondRow;

  @c.a.K
  public final LinearLayout layoutShare;

  @c.a.K
  public final View divider5;

  @c.a.K
  public final TodoWriteRowBinding includeThirdRow;

  @c.a.K
  public final ToggleButton tbRepeat;

  @c.a.K
  public final TextView tvStart;

  @c.a.K
  public final TextView tvEnd;

  @c.a.K
  public final TextView tvMemo;

  /**
   * Twenty-three views in a fixed order, which a subclass follows when casting its mapped slots.
   * Several neighbours share a type: the dividers, the three row bindings, the picker Buttons and
   * the clear ImageButtons. A swap among them still compiles and binds the wrong view. divider5
   * follows layoutShare, not divider4.
   */
  protected TodoWriteMoreLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStartPicker, ImageButton btnStartClear, Button btnEndPicker,
      ImageButton btnEndClear, View divider1, View divider2, View divider3, View divider4,
      LinearLayout layoutAllDay, TodoWriteAttBinding includeAttach, LinearLayout layoutRepeat,
      ScrollView scrollView, LinearLayout layoutReminder, LinearLayout layoutPriority,
      TodoWriteRowBinding includeFirstRow, TodoWriteRowBinding includeSecondRow,
      LinearLayout layoutShare, View divider5, TodoWriteRowBinding includeThirdRow,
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
    this.includeAttach = includeAttach;
    this.layoutRepeat = layoutRepeat;
    this.scrollView = scrollView;
    this.layoutReminder = layoutReminder;
    this.layoutPriority = layoutPriority;
    this.includeFirstRow = includeFirstRow;
    this.includeSecondRow = includeSecondRow;
    this.layoutShare = layoutShare;
    this.divider5 = divider5;
    this.includeThirdRow = includeThirdRow;
    this.tbRepeat = tbRepeat;
    this.tvStart = tvStart;
    this.tvEnd = tvEnd;
    this.tvMemo = tvMemo;
  }

  public static TodoWriteMoreLayoutBinding bind(@c.a.K View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static TodoWriteMoreLayoutBinding bindWithComponent(@c.a.K View view,
      @c.a.L Object _bindingComponent) {
    return (TodoWriteMoreLayoutBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.todo_write_more_layout);
  }

  @c.a.K
  public static TodoWriteMoreLayoutBinding inflate(@c.a.K LayoutInflater inflater) {
    // No parent is passed, so the root's XML layout params are dropped until the view is added to
    // a container.
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static TodoWriteMoreLayoutBinding inflateWithGroup(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static TodoWriteMoreLayoutBinding inflateWithGroupComponent(
      @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot,
      @c.a.L Object _bindingComponent) {
    return (TodoWriteMoreLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.todo_write_more_layout, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static TodoWriteMoreLayoutBinding inflateWithComponent(
      @c.a.K LayoutInflater inflater, @c.a.L Object _bindingComponent) {
    return (TodoWriteMoreLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.todo_write_more_layout, null, false, _bindingComponent);
  }
}
