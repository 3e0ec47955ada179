/*
 * Gives typed access to the views of the talk_letter_list_fragment layout: a search bar, a search
 * TextView, a RecyclerView, and two nested bindings for included layouts. An instance comes from
 * one of the inflate overloads or from bind on an already inflated root, and every path resolves
 * against R.layout.talk_letter_list_fragment. TalkLetterListFragmentBindingImpl below fills these
 * fields from its slot array and keeps the two nested bindings in step with the parent.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.wemeets.meettalk.yura.R;

public abstract class TalkLetterListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final SearchBarLayout layoutSearchBar;

  @NonNull
  public final RecyclerView list;

  /**
   * A nested binding for the included talk_room_empty_layout, not a plain view; its own fields
   * (btnAction, emptyText, ivEmpty) reach the empty-state views.
   */
  @NonNull
  public final TalkRoomEmptyLayoutBinding emptyLayoutBinding;

  /**
   * Also a nested binding, for the included common_no_search_layout; like emptyLayoutBinding, it
   * receives the parent's lifecycle owner and invalidations through the Impl subclass.
   */
  @NonNull
  public final CommonNoSearchLayoutBinding noSearchLayout;

  @NonNull
  public final TextView tvSearch;

  /**
   * _localFieldCount is 2 from the Impl, one slot for each nested binding, so the parent is told
   * when either of them changes.
   */
  protected TalkLetterListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchBarLayout layoutSearchBar, RecyclerView list, TalkRoomEmptyLayoutBinding emptyLayoutBinding,
      CommonNoSearchLayoutBinding noSearchLayout, TextView tvSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutSearchBar = layoutSearchBar;
    this.list = list;
    this.emptyLayoutBinding = emptyLayoutBinding;
    this.noSearchLayout = noSearchLayout;
    this.tvSearch = tvSearch;
  }

  /**
   * Inflates with no parent and without attaching, through the (inflater, component) overload.
   */
  @NonNull
  public static TalkLetterListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return TalkLetterListFragmentBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot true adds the fragment layout to root at once; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static TalkLetterListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                      boolean attachToRoot) {
    return TalkLetterListFragmentBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TalkLetterListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                      boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here; the returned instance already has both included layouts
    // inflated and bound.
    return ViewDataBinding.inflateInternal(inflater, R.layout.talk_letter_list_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TalkLetterListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.talk_letter_list_fragment, null, false, component);
  }

  /**
   * The view must be the root of a talk_letter_list_fragment layout, otherwise the lookup by
   * layout id cannot produce this binding.
   */
  public static TalkLetterListFragmentBinding bind(@NonNull View view) {
    return TalkLetterListFragmentBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TalkLetterListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (TalkLetterListFragmentBinding)bind(component, view, R.layout.talk_letter_list_fragment);
  }
}
