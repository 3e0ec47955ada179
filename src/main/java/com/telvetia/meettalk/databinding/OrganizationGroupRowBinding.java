/*
 * Abstract data binding for organization_expandable_list_fragment_item_row_group, exposing an
 * included child-row binding, two LinearLayouts and a name TextView. Its bind and inflate
 * overloads all end in ViewDataBinding.bind or inflateInternal with that layout id and cast the
 * result. They use DataBindingUtil.getDefaultComponent() when no component is given.
 * OrganizationGroupItemBinding is a concrete subclass that fills these fields.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class OrganizationGroupRowBinding extends ViewDataBinding {
    /**
     * childRow is a binding, not a view, so its pending work is tracked apart from this binding's.
     * OrganizationGroupItemBinding forwards invalidation, execution and the lifecycle owner to it.
     */
    @NonNull
    public final OrganizationExpandableListFragmentItemRowChildBinding childRow;
    @NonNull
    public final LinearLayout childRowLayout;
    @NonNull
    public final LinearLayout groupLayout;
    @NonNull
    public final TextView name;

    /**
     * The parameter order is childRow, groupLayout, childRowLayout, name, which differs from the
     * field declaration order, and subclasses pass their views in this order.
     */
    protected OrganizationGroupRowBinding(Object obj, View view, int i, OrganizationExpandableListFragmentItemRowChildBinding childRow, LinearLayout groupLayout, LinearLayout childRowLayout, TextView name) {
        super(obj, view, i);
        this.childRow = childRow;
        this.groupLayout = groupLayout;
        this.childRowLayout = childRowLayout;
        this.name = name;
    }

    public static OrganizationGroupRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrganizationGroupRowBinding bind(@NonNull View view, @Nullable Object obj) {
        // Expects a view inflated from the group row layout; the result is cast to this abstract
        // type.
        return (OrganizationGroupRowBinding) ViewDataBinding.bind(obj, view, com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_group);
    }

    @NonNull
    public static OrganizationGroupRowBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OrganizationGroupRowBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // No parent and not attached, so the caller places the returned root itself.
        return (OrganizationGroupRowBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_group, (ViewGroup) null, false, obj);
    }

    @NonNull
    public static OrganizationGroupRowBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OrganizationGroupRowBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z becomes attachToRoot for viewGroup.
        return (OrganizationGroupRowBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_group, viewGroup, z, obj);
    }
}
