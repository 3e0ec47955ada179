/*
 * Exposes the views of an organization tree screen and offers static inflate and bind methods that
 * produce the concrete binding for the organization_tree layout. The views are a title area with
 * back, check and confirm buttons, a search bar and a select-all checkbox. There is also a
 * pull-to-refresh list for the tree, a separate search result list with its count text, and the
 * binding of an included loading footer. Overloads without a component fetch the default component
 * and delegate to the ones that take one. The protected constructor only stores what the subclass
 * passes in, and the subclass decides where each view comes from.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class OrganizationTreeBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final ImageButton btnCheck;
    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final CheckBox cbAllCheck;
    /**
     * A nested binding rather than a view, so the footer's own views and variables are reached
     * through it; the subclass ties its rebinds to this binding.
     */
    @NonNull
    public final FooterLoadingBinding footerLoadingLayout;
    @NonNull
    public final SearchBarLayout layoutSearch;
    @NonNull
    public final ConstraintLayout layoutTitle;
    @NonNull
    public final LinearLayout mainLayout;
    @NonNull
    public final LinearLayout searchLayout;
    @NonNull
    public final RecyclerView searchList;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView treeList;
    @NonNull
    public final TextView tvSearchCount;
    @NonNull
    public final TextView tvTitle;

    /**
     * The parameter order is the contract with the subclass, so adding or moving a view here means
     * the subclass must pass its argument in the same position.
     */
    protected OrganizationTreeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnBack,
            ImageButton btnCheck, Button btnConfirm, CheckBox cbAllCheck, FooterLoadingBinding footerLoadingLayout,
            SearchBarLayout layoutSearch, ConstraintLayout layoutTitle, LinearLayout mainLayout,
            LinearLayout searchLayout, RecyclerView searchList, SwipeRefreshLayout swipeRefreshLayout,
            RecyclerView treeList, TextView tvSearchCount, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnCheck = btnCheck;
        this.btnConfirm = btnConfirm;
        this.cbAllCheck = cbAllCheck;
        this.footerLoadingLayout = footerLoadingLayout;
        this.layoutSearch = layoutSearch;
        this.layoutTitle = layoutTitle;
        this.mainLayout = mainLayout;
        this.searchLayout = searchLayout;
        this.searchList = searchList;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.treeList = treeList;
        this.tvSearchCount = tvSearchCount;
        this.tvTitle = tvTitle;
    }

    /**
     * Overloads without a component argument delegate with DataBindingUtil.getDefaultComponent() in its place.
     */
    @NonNull
    public static OrganizationTreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OrganizationTreeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable Object bindingComponent) {
        // Inflates without a parent and without attaching, so the caller is responsible for adding
        // the returned root view to a container.
        return ViewDataBinding.<OrganizationTreeBinding>inflateInternal(inflater,
                com.wemeets.meettalk.yura.R.layout.organization_tree, null, false,
                bindingComponent);
    }

    @NonNull
    public static OrganizationTreeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OrganizationTreeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup root, boolean attachToRoot,
                                                  @Nullable Object bindingComponent) {
        // When attachToRoot is true the inflated view is added to root during inflation.
        return ViewDataBinding.<OrganizationTreeBinding>inflateInternal(inflater,
                com.wemeets.meettalk.yura.R.layout.organization_tree, root, attachToRoot, bindingComponent);
    }

    public static OrganizationTreeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OrganizationTreeBinding bind(@NonNull View view,
                                               @Nullable Object bindingComponent) {
        // Creates the binding for a view already inflated from organization_tree instead of
        // inflating a new one.
        return ViewDataBinding.<OrganizationTreeBinding>bind(bindingComponent, view, com.wemeets.meettalk.yura.R.layout.organization_tree);
    }
}
