package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wemeets.meettalk.yura.R;

public abstract class TodoModifyEndDateRowBinding extends androidx.databinding.ViewDataBinding {
  @c.a.K
  public final android.widget.TextView firstText;
  @c.a.K
  public final android.widget.TextView secondText;

  /**
   * firstText comes before secondText; both are TextViews, so a swapped argument would compile but
   * bind the wrong view.
   */
  protected TodoModifyEndDateRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView firstText, android.widget.TextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @c.a.K
  public static TodoModifyEndDateRowBinding inflate(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    // Relies on the default component set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static TodoModifyEndDateRowBinding inflate(@c.a.K LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static TodoModifyEndDateRowBinding bind(@c.a.K View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @c.a.K
  public static TodoModifyEndDateRowBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot,
      @c.a.L Object component) {
    return (TodoModifyEndDateRowBinding)inflateInternal(inflater, R.layout.todo_modify_end_date_row, root, attachToRoot, component);
  }

  @Deprecated
  public static TodoModifyEndDateRowBinding bind(@c.a.K View view,
      @c.a.L Object component) {
    return (TodoModifyEndDateRowBinding)bindInternal(component, view, R.layout.todo_modify_end_date_row);
  }

  @Deprecated
  @c.a.K
  public static TodoModifyEndDateRowBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L Object component) {
    // With a null parent, the row's layout params are not resolved and nothing is attached.
    return (TodoModifyEndDateRowBinding)inflateInternal(inflater, R.layout.todo_modify_end_date_row, null, false, component);
  }
}
