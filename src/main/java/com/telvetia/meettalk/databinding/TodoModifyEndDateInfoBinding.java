package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wemeets.meettalk.yura.R;

public abstract class TodoModifyEndDateInfoBinding extends androidx.databinding.ViewDataBinding {
  @c.a.K
  public final android.widget.ImageButton backButton;
  @c.a.K
  public final androidx.constraintlayout.widget.ConstraintLayout titleLayout;
  @c.a.K
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  @c.a.K
  public final android.widget.TextView titleText;

  /**
   * A subclass must pass the views in exactly this order: back button, title layout, recycler
   * view, title text. Swapping two views of the same type would compile but bind the wrong view.
   */
  protected TodoModifyEndDateInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.ImageButton backButton,
      androidx.constraintlayout.widget.ConstraintLayout titleLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.titleLayout = titleLayout;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @c.a.K
  public static TodoModifyEndDateInfoBinding inflate(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    // Relies on the default component set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static TodoModifyEndDateInfoBinding inflate(@c.a.K LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static TodoModifyEndDateInfoBinding bind(@c.a.K View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @c.a.K
  public static TodoModifyEndDateInfoBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot,
      @c.a.L Object component) {
    return (TodoModifyEndDateInfoBinding)inflateInternal(inflater, R.layout.todo_modify_end_date_info, root, attachToRoot, component);
  }

  @Deprecated
  public static TodoModifyEndDateInfoBinding bind(@c.a.K View view,
      @c.a.L Object component) {
    return (TodoModifyEndDateInfoBinding)bindInternal(component, view, R.layout.todo_modify_end_date_info);
  }

  @Deprecated
  @c.a.K
  public static TodoModifyEndDateInfoBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L Object component) {
    // Passes no parent and no attach, so the caller must add the returned root to a container.
    return (TodoModifyEndDateInfoBinding)inflateInternal(inflater, R.layout.todo_modify_end_date_info, null, false, component);
  }
}
