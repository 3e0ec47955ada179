/*
 * Declares the typed binding for the project_list_empty_layout layout, holding a Button, an
 * ImageView and a TextView as final public fields with no bindable variables. Inflate overloads
 * fill in a default component and, when absent, a null parent with attachToRoot false before
 * calling inflateInternal; bind overloads hand an existing root view to ViewDataBinding.bind.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ProjectListEmptyLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button startButton;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyText;

  /**
   * The subclass supplies the views found during mapping; they never change afterwards.
   */
  protected ProjectListEmptyLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button startButton, ImageView emptyImage, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startButton = startButton;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
  }

  @NonNull
  public static ProjectListEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProjectListEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a parent with attachToRoot false still lets the parent supply layout parameters
    // without adding the view to it.
    return inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.project_list_empty_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProjectListEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.project_list_empty_layout, null, false, component);
  }

  @NonNull
  public static ProjectListEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ProjectListEmptyLayoutBinding bind(@NonNull View view) {
    // Delegates with the default component, so both bind overloads go through the same library
    // lookup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectListEmptyLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ProjectListEmptyLayoutBinding) ViewDataBinding.bind(component, view, com.wemeets.meettalk.yura.R.layout.project_list_empty_layout);
  }
}
