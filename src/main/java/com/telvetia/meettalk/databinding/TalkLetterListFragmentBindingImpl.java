/*
 * Concrete binding for talk_letter_list_fragment. It maps the inflated view tree into six slots
 * and passes them to the base constructor. It then registers the two included layouts as child
 * bindings and propagates the lifecycle owner, invalidation, pending-binding checks and rebinds
 * down to them. The layout has no variables or expressions of its own, so three dirty bits are the
 * only state: one for each child binding and one for a full invalidate. executeBindings clears the
 * bits and then flushes both children.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class TalkLetterListFragmentBindingImpl extends TalkLetterListFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots in total: 0 is the root, 1 and 2 are the included layouts, and 3 to 5 are the
        // id'd views registered below.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Both includes hang off slot 0, the root; the parallel arrays pair each layout name with
        // its slot and resource, for example common_no_search_layout goes to slot 2.
        sIncludes.setIncludes(0, new String[] {"talk_room_empty_layout", "common_no_search_layout"},
            new int[] {1, 2},
            new int[] {R.layout.talk_room_empty_layout, R.layout.common_no_search_layout});
        // Maps each view id to its slot; mapBindings places the view it finds with R.id.list into
        // bindings[5], for example.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutSearchBar, 3);
        sViewsWithIds.put(R.id.tv_search, 4);
        sViewsWithIds.put(R.id.list, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;

    public TalkLetterListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns an array of length 6 indexed by the
        // slot numbers above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TalkLetterListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching ids 0 and 1 handled in
        // onFieldChange; the casts reorder slots into the base constructor's parameter order.
        super(bindingComponent, root, 2
            , (com.telvetia.mt.utils.widget.SearchBarLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.telvetia.meettalk.databinding.TalkRoomEmptyLayoutBinding) bindings[1]
            , (com.telvetia.meettalk.databinding.CommonNoSearchLayoutBinding) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Registering each included binding as contained links it to this parent, so a change in
        // the child reaches onFieldChange here.
        this.setContainedBinding(emptyLayoutBinding);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag leaves the tag free for setRootTag below, which lets bind find
        // this binding again from the same view.
        this.mRootLayout.setTag(null);
        this.setContainedBinding(noSearchLayout);
        setRootTag(root);
        // Sets the full-invalidate bit and schedules the first executeBindings, so the children
        // are bound before first draw.
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both included bindings get the same owner as the parent, so LiveData in any of the three
        // layouts stops and starts together.
        super.setLifecycleOwner(lifecycleOwner);
        emptyLayoutBinding.setLifecycleOwner(lifecycleOwner);
        noSearchLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (emptyLayoutBinding.hasPendingBindings()) {
            return true;
        }
        if (noSearchLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidate bit; it replaces any earlier bits rather than adding
                // to them, because a full pass covers everything.
                mDirtyFlags = 0x4L;
        }
        emptyLayoutBinding.invalidateAll();
        noSearchLayout.invalidateAll();
        // Only schedules the rebind; executeBindings runs later, on the next frame or in
        // executePendingBindings.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommonNoSearchLayout((com.telvetia.meettalk.databinding.CommonNoSearchLayoutBinding) object, fieldId);
            case 1 :
                return onChangeEmptyLayout((com.telvetia.meettalk.databinding.TalkRoomEmptyLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyLayout(com.telvetia.meettalk.databinding.TalkRoomEmptyLayoutBinding EmptyLayout, int fieldId) {
        // fieldId 0 is the whole-object change; only that id sets bit 0x2, and returning true
        // tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommonNoSearchLayout(com.telvetia.meettalk.databinding.CommonNoSearchLayoutBinding CommonNoSearchLayout, int fieldId) {
        // Same rule as onChangeEmptyLayout, but it sets bit 0x1, so each child keeps its own dirty
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared under the lock before work starts, so a change that arrives during the
        // pass sets a new bit and gets a later rebind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs each child's pending bindings in this same pass, so parent and included layouts
        // finish updating together.
        ViewDataBinding.executeBindingsOn(emptyLayoutBinding);
        ViewDataBinding.executeBindingsOn(noSearchLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): common_no_search_layout
        flag 1 (0x2L): EmptyLayout
        flag 2 (0x4L): null
    flag mapping end*/
}
