/*
 * Abstract data binding for footerview_loading_layout, holding its loading text and progress bar
 * plus one bindable String title. The static bind and inflate overloads resolve the concrete
 * binding through ViewDataBinding with this layout id, using the default component when none is
 * given. getTitle reads the stored field, while setTitle is left to a subclass to store the value
 * and apply it.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FooterLoadingBinding extends ViewDataBinding {
    @NonNull
    public final TextView loadingText;
    @NonNull
    public final ProgressBar progressBar;
    @Bindable
    protected String title;

    /**
     * i is handed to ViewDataBinding as the local field count. The text view and progress bar come
     * already found in the layout.
     */
    protected FooterLoadingBinding(Object obj, View view, int i, TextView loadingText, ProgressBar progressBar) {
        super(obj, view, i);
        this.loadingText = loadingText;
        this.progressBar = progressBar;
    }

    public static FooterLoadingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FooterLoadingBinding bind(@NonNull View view, @Nullable Object obj) {
        return (FooterLoadingBinding) ViewDataBinding.bind(obj, view, com.wemeets.meettalk.yura.R.layout.footerview_loading_layout);
    }

    @NonNull
    public static FooterLoadingBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FooterLoadingBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // No parent and no attach, so the returned root has to be added to a container by the
        // caller.
        return (FooterLoadingBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.footerview_loading_layout, (ViewGroup) null, false, obj);
    }

    @NonNull
    public static FooterLoadingBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FooterLoadingBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z becomes attachToRoot for viewGroup. When it is false, viewGroup only supplies layout
        // params.
        return (FooterLoadingBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.footerview_loading_layout, viewGroup, z, obj);
    }

    @Nullable
    public String getTitle() {
        return this.title;
    }

    /**
     * Abstract, so the concrete binding decides how a new title reaches the views. str may be
     * null.
     */
    public abstract void setTitle(@Nullable String str);
}
