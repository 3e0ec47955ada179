package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TodoModifyEndDateInfoBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton backButton;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout titleLayout;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  @NonNull
  public final android.widget.TextView titleText;

  /**
   * Each view is stored as given, so the subclass must pass mapped views in this parameter order.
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

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the view is added to
   * it.
   */
  @NonNull
  public static TodoModifyEndDateInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TodoModifyEndDateInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static TodoModifyEndDateInfoBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TodoModifyEndDateInfoBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The cast relies on the layout id resolving to this binding type.
    return (TodoModifyEndDateInfoBinding)inflateInternal(inflater, R.layout.todo_modify_end_date_info, root, attachToRoot, component);
  }

  @Deprecated
  public static TodoModifyEndDateInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (TodoModifyEndDateInfoBinding)bind(component, view, R.layout.todo_modify_end_date_info);
  }

  @Deprecated
  @NonNull
  public static TodoModifyEndDateInfoBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the view comes back detached.
    return (TodoModifyEndDateInfoBinding)inflateInternal(inflater, R.layout.todo_modify_end_date_info, null, false, component);
  }
}
