/*
 * Abstract holder for the n_schedule_day_list_dialog layout that keeps a ViewPager2, a
 * ConstraintLayout and a title TextView. A subclass fills these in from its mapped views, for
 * example ScheduleCalendarBinding. The static bind and inflate overloads all end in
 * ViewDataBinding.bind or inflateInternal with that one layout id and cast the result. When the
 * caller gives no component, they use DataBindingUtil's default one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.wemeets.meettalk.yura.R;

public abstract class NScheduleDayListDialogBaseBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager2 calendarPager;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;

    /**
     * Only stores the views. The local field count is passed on for ViewDataBinding's tracking of
     * observed fields.
     */
    protected NScheduleDayListDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPager2 calendarPager, ConstraintLayout rootLayout, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.calendarPager = calendarPager;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    public static NScheduleDayListDialogBaseBinding bind(@NonNull View view) {
        // Fetches the default component and forwards to the component overload.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NScheduleDayListDialogBaseBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the view having been inflated from n_schedule_day_list_dialog, the
        // layout id passed here.
        return (NScheduleDayListDialogBaseBinding) ViewDataBinding.bind(component, view, R.layout.n_schedule_day_list_dialog);
    }

    @NonNull
    public static NScheduleDayListDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
        // Two-step chain: the default component is fetched here and passed to the component
        // overload, which inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NScheduleDayListDialogBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards the parent and the attach choice unchanged, adding only the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleDayListDialogBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (NScheduleDayListDialogBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_day_list_dialog, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static NScheduleDayListDialogBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a container itself.
        return (NScheduleDayListDialogBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_day_list_dialog, null, false, component);
    }
}
