package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract holder for the views of favorite_group_members_fragment. A subclass supplies the views
 * through the constructor, and bind and inflate return whichever subclass the binding component
 * maps to that layout.
 */
public abstract class FavoriteGroupMembersBinding extends ViewDataBinding {
    @c.a.K
    public final Button addButton;
    @c.a.K
    public final Button cancelButton;
    @c.a.K
    public final RecyclerView recyclerView;
    @c.a.K
    public final Button saveButton;
    @c.a.K
    public final TextView titleText;

    /**
     * i is handed to ViewDataBinding as the number of local field ids the subclass observes;
     * TitleListBinding passes 0.
     */
    protected FavoriteGroupMembersBinding(Object obj, View view, int i, Button addButton, Button cancelButton, RecyclerView recyclerView, Button saveButton, TextView titleText) {
        super(obj, view, i);
        this.addButton = addButton;
        this.cancelButton = cancelButton;
        this.recyclerView = recyclerView;
        this.saveButton = saveButton;
        this.titleText = titleText;
    }

    /**
     * Overloads without a component argument use DataBindingUtil's default component.
     */
    public static FavoriteGroupMembersBinding bind(@c.a.K View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FavoriteGroupMembersBinding bind(@c.a.K View view, @c.a.L Object obj) {
        // The cast holds only if this layout resolves to a subclass of this type.
        return (FavoriteGroupMembersBinding) ViewDataBinding.bind(obj, view, com.wemeets.meettalk.yura.R.layout.favorite_group_members_fragment);
    }

    @c.a.K
    public static FavoriteGroupMembersBinding inflate(@c.a.K LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @c.a.K
    public static FavoriteGroupMembersBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L Object obj) {
        // The parent is null and attach is false, so the root view is returned unattached.
        return (FavoriteGroupMembersBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.favorite_group_members_fragment, (ViewGroup) null, false, obj);
    }

    @c.a.K
    public static FavoriteGroupMembersBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @c.a.K
    public static FavoriteGroupMembersBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z, @c.a.L Object obj) {
        // When z is true the inflated root is attached to viewGroup.
        return (FavoriteGroupMembersBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.favorite_group_members_fragment, viewGroup, z, obj);
    }
}
