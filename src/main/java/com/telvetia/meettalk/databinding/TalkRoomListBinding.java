/*
 * Binds a layout whose root holds an empty-room view, a search bar, a recycler and three included
 * layouts, each with its own binding. The static block describes the includes and ids for
 * mapBindings, and the constructor registers the included bindings as contained.
 * setLifecycleOwner, invalidateAll, hasPendingBindings and executeBindings each forward to all
 * three included bindings. onFieldChange turns a change in an included binding into one bit of
 * mDirtyFlags.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TalkRoomListBinding extends TalkRoomSearchFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks emptyState, 2 commonNoSearch, 4 headerLayout and 8 a full invalidation. For
     * example, invalidateAll followed by a change in commonNoSearch leaves 8 | 2 = 10.
     */
    private long mDirtyFlags;

    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Seven slots: 0 is the root, 1 the empty-room view, 2 to 4 the three includes, 5 the
        // search bar and 6 the recycler. The size must equal the 7 passed to mapBindings.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes = includes;
        includes.setIncludes(0, new String[]{"footerview_loading_layout", "talk_room_empty_layout", "common_no_search_layout"}, new int[]{2, 3, 4}, new int[]{R.layout.footerview_loading_layout, R.layout.talk_room_empty_layout, R.layout.common_no_search_layout});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.layout_room_empty, 1);
        sViewsWithIds.put(R.id.layoutSearchBar, 5);
        sViewsWithIds.put(R.id.recycler, 6);
    }

    public TalkRoomListBinding(@Nullable androidx.databinding.DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Only field id 0 of the included binding counts as a change; any other id returns false and
     * leaves the flags alone.
     */
    private boolean onChangeItemModel(FooterLoadingBinding footerLoadingBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Same id-0 rule, setting bit 1 for the empty-room include.
     */
    private boolean onChangeListModel(TalkRoomEmptyLayoutBinding talkRoomEmptyLayoutBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Same id-0 rule, setting bit 2 for the no-search include.
     */
    private boolean onChangeNoSearchModel(CommonNoSearchLayoutBinding commonNoSearchLayoutBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner owner) {
        super.setLifecycleOwner(owner);
        // Forwarding keeps LiveData observed inside the included layouts tied to the same
        // lifecycle as this binding.
        this.headerLayout.setLifecycleOwner(owner);
        this.emptyState.setLifecycleOwner(owner);
        this.commonNoSearch.setLifecycleOwner(owner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The includes are queried outside the lock, so the result is true if any of the four
        // bindings still has work.
        return this.headerLayout.hasPendingBindings() || this.emptyState.hasPendingBindings() || this.commonNoSearch.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 8 is the bit reserved for a whole-binding invalidation; each include is invalidated
            // as well before the rebind request.
            this.mDirtyFlags = 8L;
        }
        this.headerLayout.invalidateAll();
        this.emptyState.invalidateAll();
        this.commonNoSearch.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared under the lock before the includes go to executeBindingsOn. A change arriving
            // afterwards therefore sets a bit that survives.
            this.mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(this.headerLayout);
        ViewDataBinding.executeBindingsOn(this.emptyState);
        ViewDataBinding.executeBindingsOn(this.commonNoSearch);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // The first argument is the local field index, 0 to 2 from the count of 3 given to the
        // parent: 0 is the empty-room include, 1 the no-search include and 2 the loading footer.
        // Any other index returns false.
        if (i == 0) {
            return onChangeListModel((TalkRoomEmptyLayoutBinding) obj, i2);
        }
        if (i == 1) {
            return onChangeNoSearchModel((CommonNoSearchLayoutBinding) obj, i2);
        }
        if (i != 2) {
            return false;
        }
        return onChangeItemModel((FooterLoadingBinding) obj, i2);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    private TalkRoomListBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // The 3 is the number of observed local fields, one per include; slots 2, 3 and 4 hold the
        // included bindings built from the includes table.
        super(component, view, 3, (FooterLoadingBinding) bindings[2], (TalkRoomEmptyLayoutBinding) bindings[3], (View) bindings[1], (SearchBarLayout) bindings[5], (CommonNoSearchLayoutBinding) bindings[4], (RecyclerView) bindings[6]);
        // All bits are set until invalidateAll at the end replaces the value with 8.
        this.mDirtyFlags = -1L;
        // Marking each include as contained lets its rebind requests go through this binding
        // instead of scheduling passes of its own.
        setContainedBinding(this.headerLayout);
        setContainedBinding(this.emptyState);
        setContainedBinding(this.commonNoSearch);
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
