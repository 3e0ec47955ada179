package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wemeets.meettalk.yura.R;

/**
 * letterTitleLayout is the binding of an included layout, not a view. Its changes reach the
 * subclass only through that subclass's observation of it.
 */
public abstract class LetterMemberFragmentBinding extends androidx.databinding.ViewDataBinding {
  @c.a.K
  public final androidx.recyclerview.widget.RecyclerView listView;
  @c.a.K
  public final LetterTitleLayoutBinding letterTitleLayout;

  protected LetterMemberFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, androidx.recyclerview.widget.RecyclerView listView,
      LetterTitleLayoutBinding letterTitleLayout) {
    // The subclass passes 1 as the local field count because it watches the included binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.letterTitleLayout = letterTitleLayout;
  }

  @c.a.K
  public static LetterMemberFragmentBinding inflate(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    // Relies on the default component set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static LetterMemberFragmentBinding inflate(@c.a.K LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of letter_member_fragment.
   */
  public static LetterMemberFragmentBinding bind(@c.a.K View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @c.a.K
  public static LetterMemberFragmentBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot,
      @c.a.L Object component) {
    return (LetterMemberFragmentBinding)inflateInternal(inflater, R.layout.letter_member_fragment, root, attachToRoot, component);
  }

  @Deprecated
  public static LetterMemberFragmentBinding bind(@c.a.K View view,
      @c.a.L Object component) {
    return (LetterMemberFragmentBinding)bindInternal(component, view, R.layout.letter_member_fragment);
  }

  @Deprecated
  @c.a.K
  public static LetterMemberFragmentBinding inflate(
    @c.a.K LayoutInflater inflater, @c.a.L Object component) {
    // Inflates without a parent, so the root stays unattached and its layout params are not
    // resolved.
    return (LetterMemberFragmentBinding)inflateInternal(inflater, R.layout.letter_member_fragment, null, false, component);
  }
}
