/*
 * Gives typed access to four views of the n_schedule_day_list_item layout: two plain Views,
 * divider and icColor, and two TextViews, tvContent and tvTime. The inflate overloads create a
 * fresh tree from that layout, and the bind overloads attach this type to a tree already inflated.
 * Every shorter overload forwards to a longer one with DataBindingUtil's default component. The
 * fields are final and non-null, filled once by the constructor from the lookups done in
 * NScheduleDayListItemBindingImpl.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class NScheduleDayListItemBinding extends ViewDataBinding {
    @NonNull
    public final View divider;

    @NonNull
    public final View icColor;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTime;

    protected NScheduleDayListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider, View icColor, TextView tvContent, TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.icColor = icColor;
        this.tvContent = tvContent;
        this.tvTime = tvTime;
    }

    @NonNull
    public static NScheduleDayListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleDayListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_day_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static NScheduleDayListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleDayListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the returned root carries no layout parameters from a container, so
        // the caller must supply them when adding it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_day_list_item, null, false, component);
    }

    public static NScheduleDayListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NScheduleDayListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a tree inflated from n_schedule_day_list_item, because the
        // result is cast to this type.
        return (NScheduleDayListItemBinding) ViewDataBinding.bind(component, view, R.layout.n_schedule_day_list_item);
    }
}
