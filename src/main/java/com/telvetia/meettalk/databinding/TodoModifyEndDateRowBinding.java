package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TodoModifyEndDateRowBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.TextView firstText;
  @NonNull
  public final android.widget.TextView secondText;

  /**
   * The two text views are stored in the order the subclass passes them.
   */
  protected TodoModifyEndDateRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView firstText, android.widget.TextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.secondText = secondText;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the view is added to
   * it.
   */
  @NonNull
  public static TodoModifyEndDateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TodoModifyEndDateRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static TodoModifyEndDateRowBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TodoModifyEndDateRowBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (TodoModifyEndDateRowBinding)inflateInternal(inflater, R.layout.todo_modify_end_date_row, root, attachToRoot, component);
  }

  @Deprecated
  public static TodoModifyEndDateRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the layout id resolving to this binding type.
    return (TodoModifyEndDateRowBinding)bind(component, view, R.layout.todo_modify_end_date_row);
  }

  @Deprecated
  @NonNull
  public static TodoModifyEndDateRowBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the row comes back detached.
    return (TodoModifyEndDateRowBinding)inflateInternal(inflater, R.layout.todo_modify_end_date_row, null, false, component);
  }
}
