/*
 * Holds typed references to the button, icon and text views of R.layout.common_refresh_layout and
 * offers static factories that create such a holder. Overloads without a component argument fetch
 * DataBindingUtil's default component and forward to the overload that takes one. Those call
 * ViewDataBinding.inflateInternal to create new views, or ViewDataBinding.bind to wrap existing
 * ones, and then cast the result. The class is abstract, so a subclass supplies the three views
 * through the protected constructor and implements the rebinding methods.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class CommonRefreshLayoutBinding extends ViewDataBinding {

    // 0
    @NonNull
    public final Button refreshButton;
    // 1
    @NonNull
    public final ImageView refreshIcon;
    // 2
    @NonNull
    public final TextView refreshText;

    /**
     * Views arrive in the numbered field order 0 to 2; _localFieldCount is the number of
     * observable fields the subclass will track.
     */
    protected CommonRefreshLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button refreshButton
            , ImageView refreshIcon
            , TextView refreshText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshButton = refreshButton;
        this.refreshIcon = refreshIcon;
        this.refreshText = refreshText;
    }

    //[START] 'Inflate' and 'Bind' methods
    @NonNull
    public static CommonRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CommonRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToParent false leaves the view unattached and drops the root's
        // XML layout params.
        return ((CommonRefreshLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.common_refresh_layout, null, false,
                component));
    }

    @NonNull
    public static CommonRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CommonRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                                     boolean attachToParent, @Nullable Object component) {
        // A non-null container lets its type build the root's layout params; attachToParent true
        // also adds the view to it.
        return ((CommonRefreshLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.common_refresh_layout, container,
                attachToParent, component));
    }

    public static CommonRefreshLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommonRefreshLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from this layout instead of creating one.
        return ((CommonRefreshLayoutBinding)ViewDataBinding.bind(component, view, R.layout.common_refresh_layout));
    }
    //[END] 'Inflate' and 'Bind' methods
}
