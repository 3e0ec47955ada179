/*
 * Gives typed access to the vote_list layout: a SearchBarLayout, a RecyclerView, a custom
 * SwipeRefreshLayout, and an included layout exposed as its own ProjectListEmptyLayoutBinding
 * rather than as a view. The inflate overloads build a new tree, and the bind overloads wrap one
 * that already exists. The versions without a component forward with DataBindingUtil's default
 * one. VoteListBindingImpl looks up the views, links the nested binding and keeps both bindings'
 * pending state in step.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.wemeets.meettalk.yura.R;

public abstract class VoteListBinding extends ViewDataBinding {
    /**
     * This is a nested binding rather than a view, so its own views are reached through its
     * fields, and its rebinds run through this binding.
     */
    @NonNull
    public final ProjectListEmptyLayoutBinding emptyLayout;

    @NonNull
    public final SearchBarLayout searchLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * VoteListBindingImpl passes 1 for _localFieldCount; the one watched field is emptyLayout.
     */
    protected VoteListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ProjectListEmptyLayoutBinding emptyLayout, SearchBarLayout searchLayout, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyLayout = emptyLayout;
        this.searchLayout = searchLayout;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public static VoteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VoteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.vote_list, root, attachToRoot, component);
    }

    @NonNull
    public static VoteListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VoteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Parentless inflation: the caller attaches the root and supplies its layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.vote_list, null, false, component);
    }

    public static VoteListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VoteListBinding bind(@NonNull View view, @Nullable Object component) {
        return (VoteListBinding) ViewDataBinding.bind(component, view, R.layout.vote_list);
    }
}
