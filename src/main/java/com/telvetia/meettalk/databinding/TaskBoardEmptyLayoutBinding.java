/*
 * Abstract binding for the task_board_empty_layout layout, exposing an action button and a message
 * text. The static bind overloads wrap an existing view through ViewDataBinding.bind, and the
 * inflate overloads create the view tree through ViewDataBinding.inflateInternal. The plain forms
 * supply DataBindingUtil.getDefaultComponent(). MessageWriteBinding extends this class and
 * supplies the button and text from its mapped views.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TaskBoardEmptyLayoutBinding extends ViewDataBinding {

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView messageText;

    /**
     * Button first, then text, matching how MessageWriteBinding passes its write-button and
     * message-text slots.
     */
    protected TaskBoardEmptyLayoutBinding(Object obj, View view, int i, Button button, TextView textView) {
        super(obj, view, i);
        this.actionButton = button;
        this.messageText = textView;
    }

    public static TaskBoardEmptyLayoutBinding bind(@NonNull View view) {
        // Uses DataBindingUtil.getDefaultComponent() as the component, so the result comes from s with this layout id.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TaskBoardEmptyLayoutBinding bind(@NonNull View view, @Nullable Object obj) {
        // The cast holds only if the binding the library creates for this layout id extends this
        // class.
        return (TaskBoardEmptyLayoutBinding) ViewDataBinding.bind(obj, view, R.layout.task_board_empty_layout);
    }

    @NonNull
    public static TaskBoardEmptyLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TaskBoardEmptyLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The attach boolean only takes effect when the ViewGroup is non-null.
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TaskBoardEmptyLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (TaskBoardEmptyLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.task_board_empty_layout, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static TaskBoardEmptyLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Returns a detached root that the caller must add to a container.
        return (TaskBoardEmptyLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.task_board_empty_layout, null, false, obj);
    }
}
