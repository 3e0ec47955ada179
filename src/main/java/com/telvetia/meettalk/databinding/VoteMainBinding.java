/*
 * Holds typed references to the views of the vote_main layout: three image buttons, a button, a
 * title TextView, a TabLayout with two TabItem entries, a ViewPager2, and a ConstraintLayout named
 * layoutRoot. All ten fields are final and set once by the protected constructor. The static bind
 * and inflate overloads end in ViewDataBinding's bind or inflateInternal with vote_main. They use
 * DataBindingUtil's default component when none is passed.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.wemeets.meettalk.yura.R;

public abstract class VoteMainBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton firstImageButton;

  @NonNull
  public final ImageButton secondImageButton;

  @NonNull
  public final ImageButton thirdImageButton;

  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout layoutRoot;

  /**
   * Nothing in this binding sets an adapter on the pager or links it to tabLayout. Both have to be
   * wired up by the code that uses the binding.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Material's TabLayout turns a TabItem into a tab during inflation instead of keeping it as a
   * child. Tab state is therefore normally read through tabLayout rather than through this
   * reference.
   */
  @NonNull
  public final TabItem tabItemFirst;

  @NonNull
  public final TabItem tabItemSecond;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvTitle;

  /**
   * The arguments are stored as given, with no null checks; _localFieldCount sizes the base
   * class's table of observed fields.
   */
  protected VoteMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton firstImageButton, ImageButton secondImageButton, ImageButton thirdImageButton,
      Button button, ConstraintLayout layoutRoot, ViewPager2 viewPager, TabItem tabItemFirst,
      TabItem tabItemSecond, TabLayout tabLayout, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstImageButton = firstImageButton;
    this.secondImageButton = secondImageButton;
    this.thirdImageButton = thirdImageButton;
    this.button = button;
    this.layoutRoot = layoutRoot;
    this.viewPager = viewPager;
    this.tabItemFirst = tabItemFirst;
    this.tabItemSecond = tabItemSecond;
    this.tabLayout = tabLayout;
    this.tvTitle = tvTitle;
  }

  /**
   * Binds a vote_main view tree that already exists, without inflating it.
   */
  public static VoteMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VoteMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (VoteMainBinding)bind(component, view, R.layout.vote_main);
  }

  @NonNull
  public static VoteMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add the root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VoteMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a parent, the root takes its layout params from it; attachToRoot true also adds it to
    // that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VoteMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (VoteMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.vote_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VoteMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return (VoteMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.vote_main, null, false, component);
  }
}
