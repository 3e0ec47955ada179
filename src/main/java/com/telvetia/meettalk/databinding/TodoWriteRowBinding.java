package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.AutoMultiLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TodoWriteRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final AutoMultiLayout leftTags;

  @NonNull
  public final AutoMultiLayout rightTags;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView contentText;

  @Bindable
  protected Boolean mChecked;

  /**
   * Views arrive in a fixed order: menu button, check box, row layout, icon, left tags, right
   * tags, then title, date and content text.
   */
  protected TodoWriteRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton menuButton, CheckBox checkBox, LinearLayout rowLayout, ImageView iconView,
      AutoMultiLayout leftTags, AutoMultiLayout rightTags, TextView titleText, TextView dateText,
      TextView contentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuButton = menuButton;
    this.checkBox = checkBox;
    this.rowLayout = rowLayout;
    this.iconView = iconView;
    this.leftTags = leftTags;
    this.rightTags = rightTags;
    this.titleText = titleText;
    this.dateText = dateText;
    this.contentText = contentText;
  }

  @NonNull
  public static TodoWriteRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TodoWriteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both deprecated overloads let a caller pass a specific component; the non-deprecated ones
    // replace it with DataBindingUtil's default.
    return inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.todo_write_row, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TodoWriteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.todo_write_row, null, false, component);
  }

  @NonNull
  public static TodoWriteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static TodoWriteRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TodoWriteRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (TodoWriteRowBinding) ViewDataBinding.bind(component, view, com.wemeets.meettalk.yura.R.layout.todo_write_row);
  }

  @Nullable
  public Boolean getChecked() {
    return mChecked;
  }

  /**
   * Declared abstract here; the subclass decides how the stored value reaches the views.
   */
  public abstract void setChecked(@Nullable Boolean checked);
}
