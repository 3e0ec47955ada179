package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.CommonWebView;
import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TodoWriteBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText editTitle;

  @NonNull
  public final ImageView ivTitleProject;

  @NonNull
  public final ConstraintLayout layoutTitle;

  /**
   * moreLayout and the moreMenu below are bindings of included layouts, not views, and their
   * pending work lives in those binding objects.
   */
  @NonNull
  public final TodoWriteMoreLayoutBinding moreLayout;

  @NonNull
  public final TodoWriteMoreMenuBinding moreMenu;

  /**
   * Typed as a plain View, so widget-specific calls on tmp need a cast.
   */
  @NonNull
  public final View tmp;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CommonWebView webview;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed local fields. The ten views
   * and included bindings arrive already resolved by the concrete subclass.
   */
  protected TodoWriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, Button btnSave, EditText editTitle, ImageView ivTitleProject,
      ConstraintLayout layoutTitle, TodoWriteMoreLayoutBinding moreLayout,
      TodoWriteMoreMenuBinding moreMenu, View tmp, TextView tvTitle, CommonWebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.editTitle = editTitle;
    this.ivTitleProject = ivTitleProject;
    this.layoutTitle = layoutTitle;
    this.moreLayout = moreLayout;
    this.moreMenu = moreMenu;
    this.tmp = tmp;
    this.tvTitle = tvTitle;
    this.webview = webview;
  }

  public static TodoWriteBinding bind(@NonNull View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static TodoWriteBinding bindWithComponent(@NonNull View view,
      @Nullable Object _bindingComponent) {
    return (TodoWriteBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.todo_write);
  }

  @NonNull
  public static TodoWriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates through inflateWithComponent, so the view has no parent and is not attached.
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TodoWriteBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true and root is non-null, the inflated view is added to root.
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static TodoWriteBinding inflateWithGroupComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // The variant that inflateWithGroup delegates to, with the caller's own component.
    return (TodoWriteBinding) ViewDataBinding.inflateInternal(inflater, R.layout.todo_write, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static TodoWriteBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // With a null parent and attach false, the root's XML layout params are not applied against a
    // parent, and the caller must add the view.
    return (TodoWriteBinding) ViewDataBinding.inflateInternal(inflater, R.layout.todo_write, null, false, _bindingComponent);
  }
}
