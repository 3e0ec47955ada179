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

public abstract class TodoWriteBinding2 extends ViewDataBinding {
  @c.a.K
  public final ImageButton btnBack;

  @c.a.K
  public final Button btnSave;

  @c.a.K
  public final EditText editTitle;

  @c.a.K
  public final ImageView ivTitleProject;

  @c.a.K
  public final ConstraintLayout layoutTitle;

  @c.a.K
  public final TodoWriteMoreLayoutBinding moreLayout;

  @c.a.K
  public final TodoWriteMoreMenuBinding moreMenu;

  @c.a.K
  public final View tmp;

  @c.a.K
  public final TextView tvTitle;

  @c.a.K
  public final CommonWebView webview;

  /**
   * Arguments follow the field order. A subclass fills each one from a fixed slot of its mapped
   * view array, so reordering parameters here breaks that mapping.
   */
  protected TodoWriteBinding2(Object _bindingComponent, View _root, int _localFieldCount,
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

  public static TodoWriteBinding2 bind(@c.a.K View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static TodoWriteBinding2 bindWithComponent(@c.a.K View view,
      @c.a.L Object _bindingComponent) {
    return (TodoWriteBinding2) ViewDataBinding.bind(_bindingComponent, view, R.layout.todo_write);
  }

  @c.a.K
  public static TodoWriteBinding2 inflate(@c.a.K LayoutInflater inflater) {
    // No parent is passed, so the inflated root stays unattached and gets no parent layout params.
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static TodoWriteBinding2 inflateWithGroup(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true and root is not null, the inflated view is also added to root.
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static TodoWriteBinding2 inflateWithGroupComponent(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot, @c.a.L Object _bindingComponent) {
    return (TodoWriteBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.todo_write, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static TodoWriteBinding2 inflateWithComponent(@c.a.K LayoutInflater inflater,
      @c.a.L Object _bindingComponent) {
    return (TodoWriteBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.todo_write, null, false, _bindingComponent);
  }
}
