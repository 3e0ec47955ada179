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
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.wemeets.meettalk.yura.R;

public abstract class TodoMainBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnAdd;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnSearch;

    @NonNull
    public final Button btnSearchCancel;

    @NonNull
    public final SearchBarLayout layoutSearch;

    @NonNull
    public final ConstraintLayout layoutTitle;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final TabItem tabAll;

    @NonNull
    public final TabItem tabComplete;

    @NonNull
    public final TabItem tabIncomplete;

    @NonNull
    public final TabItem tabIng;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TabItem tabReg;

    @NonNull
    public final TextView tvTitle;

    /**
     * Fourteen views arrive in a fixed order, which the subclass must match. That order is not the
     * layout order; for example, tabReg comes after tabLayout.
     */
    @SuppressWarnings("unused")
    protected TodoMainBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnAdd, ImageButton btnBack, ImageButton btnSearch, Button btnSearchCancel, SearchBarLayout layoutSearch, ConstraintLayout layoutTitle, ViewPager2 pager, TabItem tabAll, TabItem tabComplete, TabItem tabIncomplete, TabItem tabIng, TabLayout tabLayout, TabItem tabReg, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAdd = btnAdd;
        this.btnBack = btnBack;
        this.btnSearch = btnSearch;
        this.btnSearchCancel = btnSearchCancel;
        this.layoutSearch = layoutSearch;
        this.layoutTitle = layoutTitle;
        this.pager = pager;
        this.tabAll = tabAll;
        this.tabComplete = tabComplete;
        this.tabIncomplete = tabIncomplete;
        this.tabIng = tabIng;
        this.tabLayout = tabLayout;
        this.tabReg = tabReg;
        this.tvTitle = tvTitle;
    }

    public static TodoMainBinding bindTo(@NonNull View root) {
        return bindToWithComponent(root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoMainBinding bindToWithComponent(@NonNull View root, @Nullable Object component) {
        return (TodoMainBinding) ViewDataBinding.bind(component, root, R.layout.todo_main);
    }

    @NonNull
    public static TodoMainBinding inflateLayout(@NonNull LayoutInflater inflater) {
        // Delegates to inflateLayoutDetached, so the result has no parent and is not attached.
        return inflateLayoutDetached(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TodoMainBinding inflateLayoutIn(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to inflateLayoutWithComponent with the default component, keeping the parent
        // and attach flag as given.
        return inflateLayoutWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TodoMainBinding inflateLayoutWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (TodoMainBinding) inflateInternal(inflater, R.layout.todo_main, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static TodoMainBinding inflateLayoutDetached(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (TodoMainBinding) inflateInternal(inflater, R.layout.todo_main, null, false, component);
    }



}
