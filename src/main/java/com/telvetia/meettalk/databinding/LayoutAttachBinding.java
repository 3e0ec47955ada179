/*
 * Declares the typed holder for the attachment panel layout, with three public view references
 * that a generated subclass supplies through the constructor. Static entry points either inflate
 * that layout or wrap a view already inflated from it, and each casts the resulting binding to
 * this type. The overloads without a component argument pass the app-wide default component from
 * DataBindingUtil, which may be null.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class LayoutAttachBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnAddAttach;

    @NonNull
    public final LinearLayout layoutAttachContainer;

    @NonNull
    public final TextView tvAttachCount;

    /**
     * The view arguments arrive already resolved from the inflated tree and are stored once. Their
     * order must match what the subclass passes.
     */
    @SuppressWarnings("unused")
    protected LayoutAttachBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnAddAttach, LinearLayout layoutAttachContainer, TextView tvAttachCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddAttach = btnAddAttach;
        this.layoutAttachContainer = layoutAttachContainer;
        this.tvAttachCount = tvAttachCount;
    }

    public static LayoutAttachBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutAttachBinding bind(@NonNull View root, @Nullable Object component) {
        // Looks up the binding for a view that was inflated from layout_attach. The cast requires
        // the binding built for that layout to be this type.
        return (LayoutAttachBinding) ViewDataBinding.bind(component, root, R.layout.layout_attach);
    }

    @NonNull
    public static LayoutAttachBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (LayoutAttachBinding) inflateInternal(inflater, R.layout.layout_attach, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static LayoutAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so no layout parameters from a parent are
        // applied.
        return (LayoutAttachBinding) inflateInternal(inflater, R.layout.layout_attach, null, false, component);
    }



}
