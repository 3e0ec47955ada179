package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract holder for the group row layout. childRow is an included binding, not a plain view.
 */
public abstract class OrganizationGroupRowBinding extends ViewDataBinding {
    @c.a.K
    public final OrganizationChildRowBinding childRow;
    @c.a.K
    public final LinearLayout childRowLayout;
    @c.a.K
    public final LinearLayout groupLayout;
    @c.a.K
    public final TextView name;

    /**
     * The parameter order differs from the field order: groupLayout comes before childRowLayout.
     * Subclasses must pass their views in this parameter order.
     */
    protected OrganizationGroupRowBinding(Object obj, View view, int i, OrganizationChildRowBinding childRow, LinearLayout groupLayout, LinearLayout childRowLayout, TextView name) {
        super(obj, view, i);
        this.childRow = childRow;
        this.groupLayout = groupLayout;
        this.childRowLayout = childRowLayout;
        this.name = name;
    }

    /**
     * Overloads without a component argument use DataBindingUtil's default component.
     */
    public static OrganizationGroupRowBinding bind(@c.a.K View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrganizationGroupRowBinding bind(@c.a.K View view, @c.a.L Object obj) {
        // The cast holds only if this layout resolves to a subclass of this type.
        return (OrganizationGroupRowBinding) ViewDataBinding.bind(obj, view, com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_group);
    }

    @c.a.K
    public static OrganizationGroupRowBinding inflate(@c.a.K LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @c.a.K
    public static OrganizationGroupRowBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L Object obj) {
        // The parent is null and attach is false, so the root view is returned unattached.
        return (OrganizationGroupRowBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_group, (ViewGroup) null, false, obj);
    }

    @c.a.K
    public static OrganizationGroupRowBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @c.a.K
    public static OrganizationGroupRowBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z, @c.a.L Object obj) {
        // When z is true the inflated root is attached to viewGroup.
        return (OrganizationGroupRowBinding) ViewDataBinding.inflateInternal(layoutInflater, com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_group, viewGroup, z, obj);
    }
}
