/*
 * Builds the organization main tab screen from its root layout plus four included layouts, each
 * with its own child binding, and keeps those children in step with this binding. mapBindings
 * fills ten slots, and the constructor links each child to this binding. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to all four children. The
 * only value this binding writes itself is the footer title, taken from the loading string when
 * everything is invalidated. Changes in the children set their own dirty bits through
 * onFieldChange.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wemeets.meettalk.yura.R;

public class OrganizationMainTabFragmentBindingImpl extends OrganizationMainTabFragmentKBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The four included layouts sit under slot 1, the relative layout, and land in slots 3 to
        // 6 in the order listed: refresh, no-search, suggested list, loading footer.
        sIncludes.setIncludes(1, 
            new String[] {"common_refresh_layout", "common_no_search_layout", "organization_suggested_list_layout_k", "footerview_loading_layout"},
            new int[] {3, 4, 5, 6},
            new int[] {R.layout.common_refresh_layout, R.layout.common_no_search_layout,
                R.layout.organization_suggested_list_layout_k, R.layout.footerview_loading_layout});
        // Slots 2, 7, 8 and 9 are found by id. Together with the root at 0 and the relative layout
        // at 1, this fills all ten slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.allCheckLayout, 2);
        sViewsWithIds.put(R.id.layoutSearchBar, 7);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 8);
        sViewsWithIds.put(R.id.listview, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public OrganizationMainTabFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private OrganizationMainTabFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed child bindings and matches local field ids 0 to 3 in
        // onFieldChange.
        super(bindingComponent, root, 4
            , (android.view.View) bindings[2]
            , (com.telvetia.mt.utils.widget.SearchBarLayout) bindings[7]
            , (com.telvetia.mt.utils.widget.TouchRecyclerView) bindings[9]
            , (com.telvetia.meettalk.databinding.FooterLoadingBinding) bindings[6]
            , (com.telvetia.meettalk.databinding.CommonNoSearchLayoutBinding) bindings[4]
            , (com.telvetia.meettalk.databinding.CommonRefreshLayoutBinding) bindings[3]
            , (com.telvetia.meettalk.databinding.OrganizationSuggestedListLayoutKBinding) bindings[5]
            , (com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout) bindings[8]
            );
        // Links the child to this binding, so a rebind the child requests, such as the footer's
        // setTitle, runs through this binding's pass.
        setContainedBinding(this.loadingFooter);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.noSearchLayout);
        setContainedBinding(this.refreshLayout);
        setContainedBinding(this.suggestedList);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // The children are invalidated too, so their next pass rewrites all of their bound values
        // and not just this binding's footer title.
        refreshLayout.invalidateAll();
        noSearchLayout.invalidateAll();
        suggestedList.invalidateAll();
        loadingFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Any child with work still pending makes this binding report pending bindings, even when
        // its own flags are zero.
        if (refreshLayout.hasPendingBindings()) {
            return true;
        }
        if (noSearchLayout.hasPendingBindings()) {
            return true;
        }
        if (suggestedList.hasPendingBindings()) {
            return true;
        }
        if (loadingFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each child gets the same lifecycle owner, so data it observes follows the lifecycle of
        // this screen.
        refreshLayout.setLifecycleOwner(lifecycleOwner);
        noSearchLayout.setLifecycleOwner(lifecycleOwner);
        suggestedList.setLifecycleOwner(lifecycleOwner);
        loadingFooter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids do not follow slot order: 0 is refresh, 1 the suggested list, 2 the
        // footer and 3 no-search.
        switch (localFieldId) {
            case 0 :
                return onChangeRefreshLayout((com.telvetia.meettalk.databinding.CommonRefreshLayoutBinding) object, fieldId);
            case 1 :
                return onChangeSuggestedList((com.telvetia.meettalk.databinding.OrganizationSuggestedListLayoutKBinding) object, fieldId);
            case 2 :
                return onChangeLoadingFooter((com.telvetia.meettalk.databinding.FooterLoadingBinding) object, fieldId);
            case 3 :
                return onChangeNoSearchLayout((com.telvetia.meettalk.databinding.CommonNoSearchLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRefreshLayout(com.telvetia.meettalk.databinding.CommonRefreshLayoutBinding RefreshLayout, int fieldId) {
        // Only field id 0, a change to the whole child, sets a bit. Returning true tells the
        // caller a rebind is needed; any other field id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSuggestedList(com.telvetia.meettalk.databinding.OrganizationSuggestedListLayoutKBinding SuggestedList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingFooter(com.telvetia.meettalk.databinding.FooterLoadingBinding LoadingFooter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoSearchLayout(com.telvetia.meettalk.databinding.CommonNoSearchLayoutBinding NoSearchLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Bit 0x10 is set only by invalidateAll. For example, the constructor's invalidateAll sets
        // 0x10, so the first pass reads the loading string and passes it to the footer, whose
        // setTitle sets its own title bit.
        if ((dirtyFlags & 0x10L) != 0) {
            this.loadingFooter.setTitle(getRoot().getResources().getString(R.string.loading));
        }
        // The children run after the footer title is set, so the footer shows the new text in this
        // same pass. Bits 0x1 to 0x8 are cleared above but do not change what runs, because all
        // four children always run.
        executeBindingsOn(refreshLayout);
        executeBindingsOn(noSearchLayout);
        executeBindingsOn(suggestedList);
        executeBindingsOn(loadingFooter);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): refreshLayout
        flag 1 (0x2L): suggestedList
        flag 2 (0x4L): loadingFooter
        flag 3 (0x8L): noSearchLayout
        flag 4 (0x10L): null
    flag mapping end*/
}
