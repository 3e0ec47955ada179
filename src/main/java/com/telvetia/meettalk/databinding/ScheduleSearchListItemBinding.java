/*
 * Abstract binding for the n_schedule_search_list_item layout, exposing a background view and two
 * text views. The static bind overloads hand an existing view to ViewDataBinding.bind, and the
 * inflate overloads go through ViewDataBinding.inflateInternal; each result is then cast to this
 * type. The plain overloads add DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated ones that take a component. Concrete subclasses such as ScheduleListItemBinding pass
 * their mapped views to the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ScheduleSearchListItemBinding extends ViewDataBinding {

    @NonNull
    public final View background;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    /**
     * Takes the background view, then the primary and then the secondary text view; the subclass
     * decides which layout view arrives in each position.
     */
    protected ScheduleSearchListItemBinding(Object obj, View view, int i, View view2, TextView textView, TextView textView2) {
        super(obj, view, i);
        this.background = view2;
        this.primaryText = textView;
        this.secondaryText = textView2;
    }

    public static ScheduleSearchListItemBinding bind(@NonNull View view) {
        // Passes DataBindingUtil.getDefaultComponent() as the component, so every bind path ends in s with this layout id.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ScheduleSearchListItemBinding bind(@NonNull View view, @Nullable Object obj) {
        return (ScheduleSearchListItemBinding) ViewDataBinding.bind(obj, view, R.layout.n_schedule_search_list_item);
    }

    @NonNull
    public static ScheduleSearchListItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Like the other plain overloads, this uses DataBindingUtil.getDefaultComponent() as the component.
        return inflate(layoutInflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ScheduleSearchListItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ScheduleSearchListItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (ScheduleSearchListItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.n_schedule_search_list_item, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static ScheduleSearchListItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Passes a null parent and false, so the root view comes back detached and without layout
        // params from a parent.
        return (ScheduleSearchListItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.n_schedule_search_list_item, null, false, obj);
    }
}
