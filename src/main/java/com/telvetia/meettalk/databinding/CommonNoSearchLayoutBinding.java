/*
 * Holds typed references to the icon, message text and root LinearLayout of the
 * common_no_search_layout layout, and offers static factories that produce a binding for it. Every
 * overload ends in one of two library calls: the bind pair calls ViewDataBinding.bind on an
 * existing view tree, and the inflate overloads call ViewDataBinding.inflateInternal, which
 * inflates the layout first. The constructor only stores the views it is handed, so a concrete
 * subclass decides which view fills each field.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class CommonNoSearchLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final LinearLayout root;

    /**
     * Stores the views in the order icon, root, message text, which differs from the field
     * declaration order, so arguments must follow this signature's positions.
     */
    protected CommonNoSearchLayoutBinding(Object obj, View view, int i, ImageView imageView, LinearLayout linearLayout, TextView textView) {
        super(obj, view, i);
        this.icon = imageView;
        this.root = linearLayout;
        this.messageText = textView;
    }

    public static CommonNoSearchLayoutBinding bind(@NonNull View view) {
        // Uses DataBindingUtil.getDefaultComponent() as the component, so binding goes through bind with this layout id.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommonNoSearchLayoutBinding bind(@NonNull View view, @Nullable Object obj) {
        // The cast holds only if the binding the library creates for this layout id extends this
        // class; the view passed in is expected to be the root of that layout.
        return (CommonNoSearchLayoutBinding) ViewDataBinding.bind(obj, view, R.layout.common_no_search_layout);
    }

    @NonNull
    public static CommonNoSearchLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommonNoSearchLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CommonNoSearchLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // The boolean decides whether the inflated root is added to the given ViewGroup; with a
        // null ViewGroup nothing is attached.
        return (CommonNoSearchLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.common_no_search_layout, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static CommonNoSearchLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a container itself.
        return (CommonNoSearchLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.common_no_search_layout, null, false, obj);
    }
}
