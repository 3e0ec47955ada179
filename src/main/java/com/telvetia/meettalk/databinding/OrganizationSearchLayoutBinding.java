/*
 * Declares the typed holder for the search bar layout, exposing its bar and plate containers,
 * search and clear buttons, root and text field as public final references. A generated subclass
 * resolves these views and passes them to the constructor. The static bind and inflate methods
 * return that subclass cast to this type, either from a view already inflated from
 * organization_search_layout or from a fresh inflation. Overloads without a component use
 * DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.ui.component.CustomEditText;
import com.wemeets.meettalk.yura.R;

public abstract class OrganizationSearchLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout searchBar;

    @NonNull
    public final Button btnSearch;

    @NonNull
    public final Button clearBtn;

    /**
     * The root is exposed here as a public field, and the subclass also uses it when clearing the
     * root's tag.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout searchPlate;

    @NonNull
    public final CustomEditText searchText;

    /**
     * The subclass must pass views in this order: searchBar, btnSearch, clearBtn, rootLayout,
     * searchPlate, searchText.
     */
    @SuppressWarnings("unused")
    protected OrganizationSearchLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout searchBar, Button btnSearch, Button clearBtn, LinearLayout rootLayout, LinearLayout searchPlate, CustomEditText searchText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchBar = searchBar;
        this.btnSearch = btnSearch;
        this.clearBtn = clearBtn;
        this.rootLayout = rootLayout;
        this.searchPlate = searchPlate;
        this.searchText = searchText;
    }

    public static OrganizationSearchLayoutBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrganizationSearchLayoutBinding bind(@NonNull View root, @Nullable Object component) {
        return (OrganizationSearchLayoutBinding) ViewDataBinding.bind(component, root, R.layout.organization_search_layout);
    }

    @NonNull
    public static OrganizationSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OrganizationSearchLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // A null parent is allowed; with attachToRoot false, the parent only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OrganizationSearchLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (OrganizationSearchLayoutBinding) inflateInternal(inflater, R.layout.organization_search_layout, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static OrganizationSearchLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (OrganizationSearchLayoutBinding) inflateInternal(inflater, R.layout.organization_search_layout, null, false, component);
    }



}
