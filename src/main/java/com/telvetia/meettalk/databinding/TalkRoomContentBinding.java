/*
 * Finds the views of a screen made of a list, an empty-state view and three included layouts:
 * organization search, talk room empty state and no-search-result. It keeps those three nested
 * bindings in step with itself. The public constructor fills a six-slot array, and the private one
 * casts the slots into TalkRoomFragmentBinding's fields and registers each nested binding as
 * contained. Lifecycle owner, pending checks, invalidation and binding execution all fan out to
 * the three nested bindings. Dirty bits 1, 2 and 4 record changes reported by the nested bindings,
 * and bit 8 records a full invalidation.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.wemeets.meettalk.yura.R;

public class TalkRoomContentBinding extends TalkRoomFragmentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        sIncludes = includedLayouts;
        // All three includes sit under the root and land in slots 2, 3 and 4. These match the
        // constructor's casts to OrganizationSearchLayoutBinding, TalkRoomEmptyLayoutBinding and
        // CommonNoSearchLayoutBinding.
        includedLayouts.setIncludes(0, new String[]{"organization_search_layout", "talk_room_empty_layout", "common_no_search_layout"}, new int[]{2, 3, 4}, new int[]{R.layout.organization_search_layout, R.layout.talk_room_empty_layout, R.layout.common_no_search_layout});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slot 1 holds common_empty_layout, typed only as View, and slot 5 holds the ListView.
        sparseIntArray.put(R.id.common_empty_layout, 1);
        sViewsWithIds.put(R.id.listview, 5);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    public TalkRoomContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.organizationSearch.setLifecycleOwner(lifecycleOwner);
        this.talkRoomEmpty.setLifecycleOwner(lifecycleOwner);
        this.commonNoSearch.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Short-circuits: the first nested binding that reports pending work ends the check.
        return this.organizationSearch.hasPendingBindings() || this.talkRoomEmpty.hasPendingBindings() || this.commonNoSearch.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 lies above the three change bits, so a full invalidation stays distinguishable
            // from any single nested change.
            this.mDirtyFlags = 8L;
        }
        this.organizationSearch.invalidateAll();
        this.talkRoomEmpty.invalidateAll();
        this.commonNoSearch.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 goes to the no-search handler, 1 to the empty-state handler and 2 to the
        // organization-search handler. Each handler sets its own bit only for field id 0.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    return false;
                }
                return onChangeOrganizationSearch((OrganizationSearchLayoutBinding) object, fieldId);
            }
            return onChangeEmptyState((TalkRoomEmptyLayoutBinding) object, fieldId);
        }
        return onChangeCommonNoSearch((CommonNoSearchLayoutBinding) object, fieldId);
    }

    private boolean onChangeCommonNoSearch(CommonNoSearchLayoutBinding CommonNoSearch, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeEmptyState(TalkRoomEmptyLayoutBinding EmptyState, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeOrganizationSearch(OrganizationSearchLayoutBinding OrganizationSearch, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Each nested binding is brought up to date in this same pass, in the order organization
        // search, empty state, no-search.
        ViewDataBinding.executeBindingsOn(this.organizationSearch);
        ViewDataBinding.executeBindingsOn(this.talkRoomEmpty);
        ViewDataBinding.executeBindingsOn(this.commonNoSearch);
    }

    private TalkRoomContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 3, one per nested binding. Slots are passed in the superclass
        // parameter order 1, 5, 3, 4, 2.
        super(bindingComponent, root, 3, (View) bindings[1], (ListView) bindings[5], (TalkRoomEmptyLayoutBinding) bindings[3], (CommonNoSearchLayoutBinding) bindings[4], (OrganizationSearchLayoutBinding) bindings[2]);
        this.mDirtyFlags = -1L;
        setContainedBinding(this.talkRoomEmpty);
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mRootLayout = linearLayout;
        linearLayout.setTag(null);
        setContainedBinding(this.commonNoSearch);
        setContainedBinding(this.organizationSearch);
        setRootTag(root);
        invalidateAll();
    }
}
