/*
 * Holds typed references to the twelve views of the
 * organization_expandable_list_fragment_item_row_child layout. These are four text views for
 * title, subtitle, date and status, three image views, a RoundedImageView, three LinearLayouts and
 * a RelativeLayout. Callers get an instance through bind on an existing row view or through
 * inflate. Every path resolves to ViewDataBinding.bind or inflateInternal with that layout id, and
 * the library picks the concrete class from the id. Without an explicit component,
 * DataBindingUtil.getDefaultComponent() is used.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.wemeets.meettalk.yura.R;

/**
 * Represents a child layout item for the expandable list.
 */
public abstract class OrganizationExpandableListFragmentItemRowChildBinding extends ViewDataBinding {
    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final TextView titleText;

    /**
     * This is the only field typed with a project widget rather than a platform view, so whatever
     * view fills this slot has to be a RoundedImageView.
     */
    @NonNull
    public final RoundedImageView profileImage;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout iconLayout;

    @NonNull
    public final ImageView badgeImage;

    /**
     * The only RelativeLayout among the views; the other three containers are LinearLayouts.
     */
    @NonNull
    public final RelativeLayout listItemLayout;

    @NonNull
    public final LinearLayout listItemRightLayout;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView statusText;

    /**
     * Each argument is stored as given, with no null check. The caller must pass the views in this
     * parameter order, which matches the field order. Several neighbours share a type, such as the
     * four TextViews, so swapping two of them compiles but wires the wrong view.
     */
    protected OrganizationExpandableListFragmentItemRowChildBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView arrowImage, TextView titleText,
            RoundedImageView profileImage, ImageView iconView, TextView subtitleText,
            LinearLayout contentLayout, LinearLayout iconLayout, ImageView badgeImage,
            RelativeLayout listItemLayout, LinearLayout listItemRightLayout, TextView dateText,
            TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowImage = arrowImage;
        this.titleText = titleText;
        this.profileImage = profileImage;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.iconLayout = iconLayout;
        this.badgeImage = badgeImage;
        this.listItemLayout = listItemLayout;
        this.listItemRightLayout = listItemRightLayout;
        this.dateText = dateText;
        this.statusText = statusText;
    }

    /**
     * Uses the default component and delegates to the deprecated overload, which checks the view
     * against this row layout's id.
     */
    public static OrganizationExpandableListFragmentItemRowChildBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrganizationExpandableListFragmentItemRowChildBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes the library returns this row's binding class for the given layout id.
        return (OrganizationExpandableListFragmentItemRowChildBinding)ViewDataBinding.bind(component, view, R.layout.organization_expandable_list_fragment_item_row_child);
    }

    @NonNull
    public static OrganizationExpandableListFragmentItemRowChildBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Routes through the component overload below, so the row is inflated with a null parent
        // and attachToRoot false. Callers in a list that need parent layout params should use the
        // three-argument form.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OrganizationExpandableListFragmentItemRowChildBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // z is passed on unchanged as attachToRoot.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OrganizationExpandableListFragmentItemRowChildBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToRoot,
            @Nullable Object component) {
        // Inflation and binding happen in one step. The returned object already holds every view
        // field listed above.
        return (OrganizationExpandableListFragmentItemRowChildBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.organization_expandable_list_fragment_item_row_child, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static OrganizationExpandableListFragmentItemRowChildBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable Object component) {
        return (OrganizationExpandableListFragmentItemRowChildBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.organization_expandable_list_fragment_item_row_child, null, false, component);
    }
}
