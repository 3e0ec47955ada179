/*
 * Holds the layout, name text, container and button of R.layout.organization_category_layout as
 * public final fields and provides static factories to inflate or bind that layout. Overloads
 * without a component argument forward DataBindingUtil's default component to the deprecated
 * overloads. Those cast whatever ViewDataBinding.inflateInternal or ViewDataBinding.bind returns.
 * A subclass supplies the views through the protected constructor and implements the rebinding
 * methods.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class OrganizationCategoryLayoutBinding extends ViewDataBinding {

    // 0
    @NonNull
    public final LinearLayout categoryLayout;
    // 1
    @NonNull
    public final TextView categoryName;

    /**
     * Parameters follow the numbered field order 0 to 3, even though fields 2 and 3 are declared
     * after this constructor; Java only requires that each final field be assigned exactly once
     * here.
     */
    protected OrganizationCategoryLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout categoryLayout
            , TextView categoryName
            , LinearLayout categoryContainer
            , Button categoryButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryLayout = categoryLayout;
        this.categoryName = categoryName;
        this.categoryContainer = categoryContainer;
        this.categoryButton = categoryButton;
    }
    // 2
    @NonNull
    public final LinearLayout categoryContainer;
    // 3
    @NonNull
    public final Button categoryButton;

    //[START] 'Inflate' and 'Bind' methods
    @NonNull
    public static OrganizationCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // getDefaultComponent may return null, which the component parameter accepts.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OrganizationCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Standalone inflation: with no parent, the root's XML layout params are dropped and
        // nothing is attached.
        return ((OrganizationCategoryLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.organization_category_layout,
                null, false, component));
    }

    @NonNull
    public static OrganizationCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OrganizationCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                                            boolean attachToParent, @Nullable Object component) {
        // The container's type builds the layout params; attachToParent decides whether the view
        // is also added to it.
        return ((OrganizationCategoryLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.organization_category_layout, container
                , attachToParent, component));
    }

    public static OrganizationCategoryLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrganizationCategoryLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing view from this layout instead of inflating a new one.
        return ((OrganizationCategoryLayoutBinding)ViewDataBinding.bind(component, view, R.layout.organization_category_layout));
    }
    //[END] 'Inflate' and 'Bind' methods
}
