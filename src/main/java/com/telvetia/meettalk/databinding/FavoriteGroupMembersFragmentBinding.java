/*
 * Abstract data binding for the favorite_group_members_fragment layout. It exposes the add, cancel
 * and save buttons, the RecyclerView and the title text as final fields, each set once by the
 * constructor. Every bind and inflate entry point ends in ViewDataBinding.bind or inflateInternal
 * with this layout's resource id, and the result is cast back to this abstract type. The overloads
 * that take no component pass DataBindingUtil.getDefaultComponent() to the deprecated overload
 * with the same shape.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FavoriteGroupMembersFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Button addButton;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final TextView titleText;

    /**
     * The int i goes to ViewDataBinding as its local field count, and TitleListBinding passes 0.
     * The five views arrive already resolved by the subclass, so no view lookup happens here.
     */
    protected FavoriteGroupMembersFragmentBinding(Object obj, View view, int i, Button addButton, Button cancelButton, RecyclerView recyclerView, Button saveButton, TextView titleText) {
        super(obj, view, i);
        this.addButton = addButton;
        this.cancelButton = cancelButton;
        this.recyclerView = recyclerView;
        this.saveButton = saveButton;
        this.titleText = titleText;
    }

    public static FavoriteGroupMembersFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FavoriteGroupMembersFragmentBinding bind(@NonNull View view, @Nullable Object obj) {
        // Expects a view inflated from favorite_group_members_fragment, because
        // ViewDataBinding.bind resolves the binding class from that layout id before the cast.
        return (FavoriteGroupMembersFragmentBinding) ViewDataBinding.bind(obj, view, com.wemeets.meettalk.yura.R.layout.favorite_group_members_fragment);
    }

    @NonNull
    public static FavoriteGroupMembersFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FavoriteGroupMembersFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Inflates with no parent and attachToRoot false, so the root view is not attached and the
        // caller must add it to a container.
        return (FavoriteGroupMembersFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.favorite_group_members_fragment, (ViewGroup) null, false, obj);
    }

    @NonNull
    public static FavoriteGroupMembersFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FavoriteGroupMembersFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z is passed as attachToRoot: when it is true and viewGroup is non-null, the inflated
        // layout is added to viewGroup.
        return (FavoriteGroupMembersFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.favorite_group_members_fragment, viewGroup, z, obj);
    }
}
