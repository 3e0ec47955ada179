/*
 * Holds eleven views of the info_desk layout as public final fields and offers static ways to
 * create the binding. Each inflate overload without a component argument fetches DataBindingUtil's
 * default component and calls the matching overload that takes one. That overload passes the
 * info_desk layout id to the library's inflateInternal. The bind overloads work the same way for a
 * view that is already inflated. A subclass supplies the views through the protected constructor,
 * in that constructor's parameter order.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class InfoDeskBinding extends ViewDataBinding {
  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final LinearLayout helpdeskInfoLayout;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView introText;

  @NonNull
  public final TextView telephoneText;

  @NonNull
  public final LinearLayout telephoneLayout;

  @NonNull
  public final LinearLayout infoDeskHeader;

  @NonNull
  public final ImageView infoDeskIcon;

  @NonNull
  public final TextView infoDeskSubtitle;

  @NonNull
  public final LinearLayout infoDeskContent;

  /**
   * _localFieldCount goes straight to the library and sets how many observed objects the binding
   * can track; InfoDeskBindingImpl passes 0. The fields are assigned exactly as passed, with no
   * null checks, so the NonNull annotations depend on the subclass.
   */
  protected InfoDeskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emailTitle, LinearLayout helpdeskInfoLayout, TextView emailText,
      LinearLayout emailLayout, TextView introText, TextView telephoneText,
      LinearLayout telephoneLayout, LinearLayout infoDeskHeader, ImageView infoDeskIcon,
      TextView infoDeskSubtitle, LinearLayout infoDeskContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailTitle = emailTitle;
    this.helpdeskInfoLayout = helpdeskInfoLayout;
    this.emailText = emailText;
    this.emailLayout = emailLayout;
    this.introText = introText;
    this.telephoneText = telephoneText;
    this.telephoneLayout = telephoneLayout;
    this.infoDeskHeader = infoDeskHeader;
    this.infoDeskIcon = infoDeskIcon;
    this.infoDeskSubtitle = infoDeskSubtitle;
    this.infoDeskContent = infoDeskContent;
  }

  @NonNull
  public static InfoDeskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InfoDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent, the root view is inflated detached: root is null and attachToRoot is false.
    return ViewDataBinding.<InfoDeskBinding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.info_desk, null, false, bindingComponent);
  }

  @NonNull
  public static InfoDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InfoDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated views are added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<InfoDeskBinding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.info_desk, root, attachToRoot, bindingComponent);
  }

  public static InfoDeskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InfoDeskBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id tells the library which binding type to build for the view, and the result is
    // cast to this type.
    return (InfoDeskBinding)bind(bindingComponent, view, com.wemeets.meettalk.yura.R.layout.info_desk);
  }
}
