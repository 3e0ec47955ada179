/*
 * Gives typed access to three views of the project_topic_layout_attach layout: an ImageButton, a
 * LinearLayout container and a TextView. The static inflate overloads create a new tree from the
 * layout, and the bind overloads wrap an existing one. The short overloads pass DataBindingUtil's
 * default component on to the long ones. Fields are final and are set once by the constructor from
 * the views that ProjectTopicLayoutAttachBindingImpl finds.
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

public abstract class ProjectTopicLayoutAttachBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton addAttachButton;

    @NonNull
    public final LinearLayout attachContainer;

    @NonNull
    public final TextView tvAttachCount;

    /**
     * Field names differ from view ids: addAttachButton comes from btn_add_attach, attachContainer
     * from layout_attach_container, and tvAttachCount from tv_attach_count. The subclass does that
     * matching.
     */
    protected ProjectTopicLayoutAttachBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton addAttachButton, LinearLayout attachContainer, TextView tvAttachCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addAttachButton = addAttachButton;
        this.attachContainer = attachContainer;
        this.tvAttachCount = tvAttachCount;
    }

    @NonNull
    public static ProjectTopicLayoutAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProjectTopicLayoutAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal both inflates the layout and creates the binding object for it, so the
        // returned binding is already tied to the new root view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.project_topic_layout_attach, root, attachToRoot, component);
    }

    @NonNull
    public static ProjectTopicLayoutAttachBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProjectTopicLayoutAttachBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.project_topic_layout_attach, null, false, component);
    }

    public static ProjectTopicLayoutAttachBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProjectTopicLayoutAttachBinding bind(@NonNull View view, @Nullable Object component) {
        return (ProjectTopicLayoutAttachBinding) ViewDataBinding.bind(component, view, R.layout.project_topic_layout_attach);
    }
}
