/*
 * Holds typed references to the four views of the dialog_backup_progress layout: a confirm button,
 * a progress bar and two text views. Static factories either inflate that layout or wrap a view
 * that is already inflated. Every factory ends in ViewDataBinding.bind or inflateInternal with
 * R.layout.dialog_backup_progress, and the library then chooses the concrete binding class for
 * that layout. Overloads that take no component pass DataBindingUtil.getDefaultComponent().
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Representing the dialogue for backup progress
 */
public abstract class DialogBackupProgressBinding extends ViewDataBinding {
    /**
     * All view fields are final and set once in the constructor, so a binding stays tied to the
     * one view hierarchy it was created for.
     */
    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvProgress;

    /**
     * A concrete subclass calls this after it has located the views; _localFieldCount is the
     * number of observable slots the base class reserves for it.
     */
    protected DialogBackupProgressBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button btnConfirm, ProgressBar progressBar, TextView tvContent,
            TextView tvProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.progressBar = progressBar;
        this.tvContent = tvContent;
        this.tvProgress = tvProgress;
    }

    /**
     * Wraps a view that was inflated from dialog_backup_progress. A view from another layout makes
     * the cast or the library's lookup fail.
     */
    public static DialogBackupProgressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogBackupProgressBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (DialogBackupProgressBinding)ViewDataBinding.bind(component, view, R.layout.dialog_backup_progress);
    }

    @NonNull
    public static DialogBackupProgressBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Goes through the two-argument overload, so the result is inflated with no parent and is
        // not attached to anything.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBackupProgressBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // z is passed on as attachToRoot. With a null viewGroup, nothing is attached and no parent
        // layout params apply.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogBackupProgressBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToRoot,
            @Nullable Object component) {
        return (DialogBackupProgressBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_backup_progress, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogBackupProgressBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable Object component) {
        return (DialogBackupProgressBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_backup_progress, null, false, component);
    }
}
