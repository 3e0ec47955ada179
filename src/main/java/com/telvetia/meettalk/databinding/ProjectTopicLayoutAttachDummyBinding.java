/*
 * Wraps the project_topic_layout_attach_dummy layout, which exposes no child views, so the binding
 * holds only its root. The inflate overloads build a new tree from that layout, and the bind
 * overloads wrap one that already exists. Each overload without a component forwards to its
 * counterpart with DataBindingUtil's default component. ProjectTopicLayoutAttachDummyBindingImpl
 * looks up the root and keeps the pending-pass state.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class ProjectTopicLayoutAttachDummyBinding extends ViewDataBinding {
    /**
     * There are no view fields to fill, so only the root and the count of watched fields reach
     * ViewDataBinding. The subclass passes 0 for that count.
     */
    protected ProjectTopicLayoutAttachDummyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ProjectTopicLayoutAttachDummyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProjectTopicLayoutAttachDummyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.project_topic_layout_attach_dummy, root, attachToRoot, component);
    }

    @NonNull
    public static ProjectTopicLayoutAttachDummyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProjectTopicLayoutAttachDummyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.project_topic_layout_attach_dummy, null, false, component);
    }

    public static ProjectTopicLayoutAttachDummyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProjectTopicLayoutAttachDummyBinding bind(@NonNull View view, @Nullable Object component) {
        // The lookup is keyed by the project_topic_layout_attach_dummy layout id, and the result
        // is cast to this type, so the view must come from that layout.
        return (ProjectTopicLayoutAttachDummyBinding) ViewDataBinding.bind(component, view, R.layout.project_topic_layout_attach_dummy);
    }
}
