/*
 * Gives typed access to four views of the vote_detail_item layout: a ProgressBar, two TextViews
 * (tvItemName and itemCount) and a plain View named strokeView. The inflate overloads make a fresh
 * tree from the layout, and the bind overloads attach this type to a tree already inflated. The
 * short overloads pass DataBindingUtil's default component on. Fields are final and set once by
 * the constructor; VoteDetailItemBindingImpl finds the views and keeps the pending-pass state.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class VoteDetailItemBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Filled from the view with id tv_item_cnt.
     */
    @NonNull
    public final TextView itemCount;

    @NonNull
    public final TextView tvItemName;

    /**
     * Filled from the view with id v_stroke.
     */
    @NonNull
    public final View strokeView;

    protected VoteDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ProgressBar progressBar, TextView itemCount, TextView tvItemName, View strokeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.itemCount = itemCount;
        this.tvItemName = tvItemName;
        this.strokeView = strokeView;
    }

    @NonNull
    public static VoteDetailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VoteDetailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the new tree is added to root at once. The binding still
        // refers to the layout's own root view, not to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.vote_detail_item, root, attachToRoot, component);
    }

    @NonNull
    public static VoteDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VoteDetailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.vote_detail_item, null, false, component);
    }

    public static VoteDetailItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VoteDetailItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (VoteDetailItemBinding) ViewDataBinding.bind(component, view, R.layout.vote_detail_item);
    }
}
