package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class TodoDetailMoreLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button btnPrimary;

    @NonNull
    public final Button btnSecondary;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final View divider4;

    @NonNull
    public final View divider5;

    @NonNull
    public final View divider6;

    @NonNull
    public final LinearLayout includedItem;

    /**
     * Nested binding for an included layout. Its own views are reached through its fields, not
     * directly from this class.
     */
    @NonNull
    public final TodoWriteAttBinding layoutAttach;

    @NonNull
    public final LinearLayout layout2;

    @NonNull
    public final LinearLayout layout3;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final LinearLayout layout6;

    @NonNull
    public final LinearLayout layout7;

    @NonNull
    public final TodoWriteRowBinding layoutShareRoom;

    @NonNull
    public final TodoWriteRowBinding layoutShareUser;

    @NonNull
    public final LinearLayout layoutEnddate;

    @NonNull
    public final LinearLayout layoutLastdate;

    @NonNull
    public final TextView textView10;

    @NonNull
    public final TextView textView11;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    @NonNull
    public final TextView textView9;

    /**
     * Twenty-five arguments are stored in the order given. Long runs of same-typed neighbours,
     * such as six dividers, seven LinearLayouts, six TextViews and the two row bindings, mean a
     * swapped argument compiles silently but points a field at the wrong view.
     */
    protected TodoDetailMoreLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button btnPrimary, Button btnSecondary, View divider1,
            View divider2, View divider3, View divider4, View divider5, View divider6,
            LinearLayout includedItem, TodoWriteAttBinding layoutAttach,
            LinearLayout layout2, LinearLayout layout3, ScrollView scrollView, LinearLayout layout6,
            LinearLayout layout7, TodoWriteRowBinding layoutShareRoom, TodoWriteRowBinding layoutShareUser,
            LinearLayout layoutEnddate, LinearLayout layoutLastdate, TextView textView10,
            TextView textView11, TextView textView5, TextView textView6, TextView textView7,
            TextView textView9) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPrimary = btnPrimary;
        this.btnSecondary = btnSecondary;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
        this.divider6 = divider6;
        this.includedItem = includedItem;
        this.layoutAttach = layoutAttach;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.scrollView = scrollView;
        this.layout6 = layout6;
        this.layout7 = layout7;
        this.layoutShareRoom = layoutShareRoom;
        this.layoutShareUser = layoutShareUser;
        this.layoutEnddate = layoutEnddate;
        this.layoutLastdate = layoutLastdate;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView9 = textView9;
    }

    /**
     * Uses the default component and delegates to the deprecated overload, which checks the view
     * against this layout's id.
     */
    public static TodoDetailMoreLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoDetailMoreLayoutBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (TodoDetailMoreLayoutBinding)ViewDataBinding.bind(component, view, R.layout.todo_detail_more_layout);
    }

    @NonNull
    public static TodoDetailMoreLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching, through the component overload.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TodoDetailMoreLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // z is passed on unchanged as attachToRoot.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TodoDetailMoreLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToRoot,
            @Nullable Object component) {
        // The nested bindings are built in the same inflation, so they are ready as soon as this
        // returns.
        return (TodoDetailMoreLayoutBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.todo_detail_more_layout, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TodoDetailMoreLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable Object component) {
        return (TodoDetailMoreLayoutBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.todo_detail_more_layout, null, false, component);
    }
}
