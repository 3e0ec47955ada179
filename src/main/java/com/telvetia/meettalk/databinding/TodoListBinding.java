package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;

public abstract class TodoListBinding extends ViewDataBinding {
    @c.a.K
    public final ProjectListEmptyLayoutBinding emptyLayout;
    @c.a.K
    public final RecyclerView rvProjectList;
    @c.a.K
    public final SwipeRefreshLayout swipeRefreshLayout;

    protected TodoListBinding(Object obj, View view, int i, ProjectListEmptyLayoutBinding emptyLayout, RecyclerView rvProjectList, SwipeRefreshLayout swipeRefreshLayout) {
        super(obj, view, i);
        this.emptyLayout = emptyLayout;
        this.rvProjectList = rvProjectList;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Overloads without a component argument use DataBindingUtil's default component.
     */
    public static TodoListBinding bind(@c.a.K View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoListBinding bind(@c.a.K View view, @c.a.L Object obj) {
        // The cast holds only if this layout resolves to a subclass of this type.
        return (TodoListBinding) ViewDataBinding.bind(obj, view, com.wemeets.meettalk.yura.R.layout.todo_list);
    }

    @c.a.K
    public static TodoListBinding inflate(@c.a.K LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @c.a.K
    public static TodoListBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L Object obj) {
        // The parent is null and attach is false, so the root view is returned unattached.
        return (TodoListBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.todo_list, (ViewGroup) null, false, obj);
    }

    @c.a.K
    public static TodoListBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @c.a.K
    public static TodoListBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z, @c.a.L Object obj) {
        // When z is true the inflated root is attached to viewGroup.
        return (TodoListBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.todo_list, viewGroup, z, obj);
    }
}
