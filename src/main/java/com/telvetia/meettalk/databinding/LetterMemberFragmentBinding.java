/*
 * Abstract binding for the letter_member_fragment layout, exposing its list view and the binding
 * of an included title layout as final fields. Every factory ends in inflateInternal or the base
 * bind with that layout id. Overloads without a component pass DataBindingUtil's default one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LetterMemberFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView listView;
  @NonNull
  public final LetterTitleLayoutBinding letterTitleLayout;

  /**
   * Fields are set once here; a concrete subclass decides which mapped view fills each.
   */
  protected LetterMemberFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, androidx.recyclerview.widget.RecyclerView listView,
      LetterTitleLayoutBinding letterTitleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.letterTitleLayout = letterTitleLayout;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the view is added to
   * it.
   */
  @NonNull
  public static LetterMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and detached, so the layout root's layout parameters are ignored.
   */
  @NonNull
  public static LetterMemberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static LetterMemberFragmentBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LetterMemberFragmentBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (LetterMemberFragmentBinding)inflateInternal(inflater, R.layout.letter_member_fragment, root, attachToRoot, component);
  }

  @Deprecated
  public static LetterMemberFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LetterMemberFragmentBinding)bind(component, view, R.layout.letter_member_fragment);
  }

  @Deprecated
  @NonNull
  public static LetterMemberFragmentBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same null-parent, detached inflation as the overload without a component.
    return (LetterMemberFragmentBinding)inflateInternal(inflater, R.layout.letter_member_fragment, null, false, component);
  }
}
