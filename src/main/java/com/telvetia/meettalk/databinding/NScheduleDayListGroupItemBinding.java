/*
 * Gives typed access to the views of the n_schedule_day_list_group_item layout: two LinearLayouts
 * and one TextView, held in final public fields that the constructor sets once. The static inflate
 * overloads build a new view tree from that layout, and the bind overloads wrap a tree that
 * already exists. Each shorter overload forwards to a longer one, passing DataBindingUtil's
 * default component. View lookup and pending-pass tracking are done by
 * NScheduleDayListGroupItemBindingImpl.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class NScheduleDayListGroupItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout organizationRowLayout;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView subTitleName;

    /**
     * Receives views the subclass has already looked up. _localFieldCount is how many observable
     * fields the subclass watches, and NScheduleDayListGroupItemBindingImpl passes 0.
     */
    protected NScheduleDayListGroupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout organizationRowLayout, LinearLayout rootLayout, TextView subTitleName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.organizationRowLayout = organizationRowLayout;
        this.rootLayout = rootLayout;
        this.subTitleName = subTitleName;
    }

    @NonNull
    public static NScheduleDayListGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When root is given but attachToRoot is false, root only supplies layout parameters, and
        // the caller must add the returned root view itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleDayListGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_day_list_group_item, root, attachToRoot, component);
    }

    @NonNull
    public static NScheduleDayListGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleDayListGroupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_day_list_group_item, null, false, component);
    }

    public static NScheduleDayListGroupItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NScheduleDayListGroupItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (NScheduleDayListGroupItemBinding) ViewDataBinding.bind(component, view, R.layout.n_schedule_day_list_group_item);
    }
}
