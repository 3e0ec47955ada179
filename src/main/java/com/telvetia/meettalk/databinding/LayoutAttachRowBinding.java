/*
 * Declares the typed holder for one attachment row layout. It exposes the row's icon, thumbnail,
 * delete button, root, name text and size text as public final references that a generated
 * subclass fills in through the constructor. Static methods reach the binding either by inflating
 * layout_attach_row or by wrapping a view already inflated from it, and they cast the library's
 * result to this type. The overloads without a component use DataBindingUtil's default component,
 * which may be null.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class LayoutAttachRowBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageButton btnDelete;

    @NonNull
    public final ImageView ivThumbnail;

    /**
     * Named like a root, but held as an ordinary field filled from a constructor argument like the
     * others.
     */
    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvSize;

    /**
     * Stores each view once. The parameter order is the contract with the subclass, which must
     * pass the views in exactly this order.
     */
    @SuppressWarnings("unused")
    protected LayoutAttachRowBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivIcon, ImageButton btnDelete, ImageView ivThumbnail, LinearLayout layoutRoot, TextView tvName, TextView tvSize) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.btnDelete = btnDelete;
        this.ivThumbnail = ivThumbnail;
        this.layoutRoot = layoutRoot;
        this.tvName = tvName;
        this.tvSize = tvSize;
    }

    public static LayoutAttachRowBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutAttachRowBinding bind(@NonNull View root, @Nullable Object component) {
        return (LayoutAttachRowBinding) ViewDataBinding.bind(component, root, R.layout.layout_attach_row);
    }

    @NonNull
    public static LayoutAttachRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutAttachRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the parent through so the row can take layout parameters from it; when
        // attachToRoot is true, the row is also added to that parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutAttachRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (LayoutAttachRowBinding) inflateInternal(inflater, R.layout.layout_attach_row, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static LayoutAttachRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached with no parent, for callers that attach the row themselves.
        return (LayoutAttachRowBinding) inflateInternal(inflater, R.layout.layout_attach_row, null, false, component);
    }



}
