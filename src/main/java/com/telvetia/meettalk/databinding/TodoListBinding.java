package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TodoListBinding extends ViewDataBinding {
    /**
     * A binding for an included layout rather than a view, so its bindings run on their own unless
     * a subclass forwards to it, as ProjectListBinding2 does.
     */
    @NonNull
    public final ProjectListEmptyLayoutBinding emptyLayout;
    @NonNull
    public final RecyclerView rvProjectList;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * i is handed to ViewDataBinding as the local field count; ProjectListBinding2 passes 1 for
     * emptyLayout.
     */
    protected TodoListBinding(Object obj, View view, int i, ProjectListEmptyLayoutBinding emptyLayout, RecyclerView rvProjectList, SwipeRefreshLayout swipeRefreshLayout) {
        super(obj, view, i);
        this.emptyLayout = emptyLayout;
        this.rvProjectList = rvProjectList;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public static TodoListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoListBinding bind(@NonNull View view, @Nullable Object obj) {
        return (TodoListBinding) ViewDataBinding.bind(obj, view, com.wemeets.meettalk.yura.R.layout.todo_list);
    }

    @NonNull
    public static TodoListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TodoListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // No parent and not attached, so the caller adds the returned root.
        return (TodoListBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.todo_list, (ViewGroup) null, false, obj);
    }

    @NonNull
    public static TodoListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TodoListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z is used as attachToRoot for viewGroup.
        return (TodoListBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.todo_list, viewGroup, z, obj);
    }
}
