/*
 * Gives typed access to the single month-row view of the n_schedule_month_row layout and creates
 * bindings for it. Each inflate or bind overload without a component argument passes
 * DataBindingUtil's default component to its deprecated counterpart. That counterpart does the
 * actual inflation or binding and casts the result to this type. Subclasses supply the found view
 * through the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.ui.schedule.view.MonthRowView;
import com.wemeets.meettalk.yura.R;

public abstract class NScheduleMonthRowBinding extends ViewDataBinding {
    @NonNull
    public final MonthRowView monthRow;

    protected NScheduleMonthRowBinding(Object _bindingComponent, View _root, int _localFieldCount, MonthRowView monthRow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.monthRow = monthRow;
    }

    @NonNull
    public static NScheduleMonthRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleMonthRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (NScheduleMonthRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_month_row, null, false, component);
    }

    @NonNull
    public static NScheduleMonthRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleMonthRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (NScheduleMonthRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_month_row, root, attachToRoot, component);
    }

    public static NScheduleMonthRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NScheduleMonthRowBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view instead of inflating a new one. The layout id tells the
        // data binding library which binding to build for that view.
        return (NScheduleMonthRowBinding) ViewDataBinding.bind(component, view, R.layout.n_schedule_month_row);
    }
}
