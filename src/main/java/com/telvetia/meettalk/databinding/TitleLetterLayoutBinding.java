/*
 * Gives typed access to the delete icon, plus icon, subtitle and title of
 * R.layout.title_letter_layout and offers static factories to inflate or bind it. Overloads
 * without a component forward DataBindingUtil's default component to the deprecated overloads.
 * Those cast the binding returned by ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 * TitleLetterLayoutBindingImpl in this document extends the class and fills the four fields from
 * mapBindings slots.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class TitleLetterLayoutBinding extends ViewDataBinding {

    // 0
    @NonNull
    public final ImageView deleteIcon;
    // 1
    @NonNull
    public final ImageView plusIcon;
    // 2
    @NonNull
    public final TextView subTitle;
    // 3
    @NonNull
    public final TextView title;

    /**
     * Views come in field order; TitleLetterLayoutBindingImpl passes slots 4, 3, 2, 1 here, the
     * reverse of its id table.
     */
    protected TitleLetterLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView deleteIcon
            , ImageView plusIcon
            , TextView subTitle
            , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteIcon = deleteIcon;
        this.plusIcon = plusIcon;
        this.subTitle = subTitle;
        this.title = title;
    }

    //[START] 'Inflate' and 'Bind' methods
    @NonNull
    public static TitleLetterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component may be null, which the deprecated overload accepts.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TitleLetterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent: the view is left unattached and its root XML layout params are dropped.
        return ((TitleLetterLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.title_letter_layout, null, false, component));
    }

    @NonNull
    public static TitleLetterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TitleLetterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                                   boolean attachToParent, @Nullable Object component) {
        // With a container, the layout params come from its type; attachToParent true also adds
        // the view.
        return ((TitleLetterLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.title_letter_layout, container,
                attachToParent, component));
    }

    public static TitleLetterLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TitleLetterLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from title_letter_layout rather than creating one.
        return ((TitleLetterLayoutBinding)ViewDataBinding.bind(component, view, R.layout.title_letter_layout));
    }
    //[END] 'Inflate' and 'Bind' methods
}
