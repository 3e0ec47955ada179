/*
 * Abstract holder for the project_schedule_search_list layout that keeps public references to a
 * title ConstraintLayout, the included empty-state binding, a RecyclerView, a search bar and a
 * swipe-refresh container. A subclass fills these from its mapped views, for example
 * ProjectListBinding. The static bind and inflate overloads all route to ViewDataBinding.bind or
 * inflateInternal with that layout id and cast the result. When the caller passes no component,
 * they use DataBindingUtil's default one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;
import com.wemeets.meettalk.yura.R;

public abstract class ProjectScheduleSearchListBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout contentLayout;
    /**
     * This is a nested binding rather than a view, so the subclass has to drive its invalidation
     * and execution.
     */
    @NonNull
    public final ProjectListEmptyLayoutBinding emptyLayout;
    @NonNull
    public final TouchRecyclerView recycler;
    @NonNull
    public final SearchBarLayout searchBar;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parameter order differs from field order. Subclasses must pass the views in exactly this
     * order, and swapping two of the same type would still compile.
     */
    protected ProjectScheduleSearchListBinding(Object _bindingComponent, View _root, int _localFieldCount, ProjectListEmptyLayoutBinding emptyLayout, SearchBarLayout searchBar, ConstraintLayout contentLayout, TouchRecyclerView recycler, SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyLayout = emptyLayout;
        this.searchBar = searchBar;
        this.contentLayout = contentLayout;
        this.recycler = recycler;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public static ProjectScheduleSearchListBinding bind(@NonNull View view) {
        // Resolves the default component and delegates to the component overload.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProjectScheduleSearchListBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so the view must come from
        // project_schedule_search_list.
        return (ProjectScheduleSearchListBinding) ViewDataBinding.bind(component, view, R.layout.project_schedule_search_list);
    }

    @NonNull
    public static ProjectScheduleSearchListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProjectScheduleSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds only the default component, and keeps the parent and attach choice as given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProjectScheduleSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ProjectScheduleSearchListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.project_schedule_search_list, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ProjectScheduleSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and does not attach, so the caller adds the returned root.
        return (ProjectScheduleSearchListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.project_schedule_search_list, null, false, component);
    }
}
