/*
 * Declares the views of the n_schedule_search_list screen: a title bar with back and add buttons,
 * a search bar, a swipe-to-refresh list and an included empty-state layout. The empty-state layout
 * is held as its own binding rather than as a view. The protected constructor only stores what a
 * subclass has already found and cast. Callers use the static inflate and bind overloads: the
 * short forms fill in DataBindingUtil's default component, and the deprecated forms inflate or
 * bind against R.layout.n_schedule_search_list and cast the result.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;
import com.wemeets.meettalk.yura.R;

public abstract class ScheduleSearchListBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton addButton;
    @NonNull
    public final ImageButton backButton;
    /**
     * The empty-state part is a nested binding. Its own views are reached through this object, and
     * the containing binding drives its rebinds.
     */
    @NonNull
    public final ProjectListEmptyLayoutBinding projectListEmpty;
    @NonNull
    public final TouchRecyclerView recyclerView;
    @NonNull
    public final SearchBarLayout searchBar;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ConstraintLayout titleLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The argument order differs from the field order above, so subclasses must pass views in
     * exactly this parameter sequence. Swapping the two ImageButton arguments would still compile
     * but would bind the wrong buttons.
     */
    protected ScheduleSearchListBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton addButton, ImageButton backButton, ProjectListEmptyLayoutBinding projectListEmpty, SearchBarLayout searchBar, ConstraintLayout titleLayout, TouchRecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.backButton = backButton;
        this.projectListEmpty = projectListEmpty;
        this.searchBar = searchBar;
        this.titleLayout = titleLayout;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.titleText = titleText;
    }

    @NonNull
    public static ScheduleSearchListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ScheduleSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ScheduleSearchListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_search_list, null, false, component);
    }

    @NonNull
    public static ScheduleSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ScheduleSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params, and the returned binding's
        // root is not added to it.
        return (ScheduleSearchListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_search_list, root, attachToRoot, component);
    }

    public static ScheduleSearchListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ScheduleSearchListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ScheduleSearchListBinding) ViewDataBinding.bind(component, view, R.layout.n_schedule_search_list);
    }
}
