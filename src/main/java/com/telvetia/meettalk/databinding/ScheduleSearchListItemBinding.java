package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Abstract binding for the n_schedule_search_list_item layout. A subclass supplies the three
 * views.
 */
public abstract class ScheduleSearchListItemBinding extends ViewDataBinding {

    @c.a.K
    public final View background;

    @c.a.K
    public final TextView primaryText;

    @c.a.K
    public final TextView secondaryText;

    /**
     * The parameter order is background, primaryText, secondaryText. Subclasses must pass views in
     * this order, whatever their slot numbers.
     */
    protected ScheduleSearchListItemBinding(Object obj, View view, int i, View view2, TextView textView, TextView textView2) {
        super(obj, view, i);
        this.background = view2;
        this.primaryText = textView;
        this.secondaryText = textView2;
    }

    public static ScheduleSearchListItemBinding bind(@c.a.K View view) {
        // Passes l.i() as the component, so every bind path ends in s with this layout id.
        return bind(view, androidx.databinding.l.i());
    }

    @Deprecated
    public static ScheduleSearchListItemBinding bind(@c.a.K View view, @c.a.L Object obj) {
        return (ScheduleSearchListItemBinding) ViewDataBinding.s(obj, view, R.layout.n_schedule_search_list_item);
    }

    @c.a.K
    public static ScheduleSearchListItemBinding inflate(@c.a.K LayoutInflater layoutInflater) {
        // Like the other plain overloads, this uses l.i() as the component.
        return inflate(layoutInflater, androidx.databinding.l.i());
    }

    @c.a.K
    public static ScheduleSearchListItemBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.l.i());
    }

    @c.a.K
    @Deprecated
    public static ScheduleSearchListItemBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z, @c.a.L Object obj) {
        return (ScheduleSearchListItemBinding) ViewDataBinding.o0(layoutInflater, R.layout.n_schedule_search_list_item, viewGroup, z, obj);
    }

    @c.a.K
    @Deprecated
    public static ScheduleSearchListItemBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L Object obj) {
        // Inflates with no parent and without attaching, the same as passing null and false to the
        // overload above.
        return (ScheduleSearchListItemBinding) ViewDataBinding.o0(layoutInflater, R.layout.n_schedule_search_list_item, null, false, obj);
    }
}
