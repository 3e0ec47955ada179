/*
 * Concrete binding for OrganizationCategoryLayoutBinding that locates four views by id:
 * search_bar, category_plate, category_text and search_clear_btn, all under a LinearLayout root.
 * It holds no variables. The constructor maps the tree into a five-entry array, hands the entries
 * to the parent, tags the root and calls invalidateAll. After that, invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear flag 0x1.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class SearchBarBindingImpl extends OrganizationCategoryLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // search_bar gets slot 1, category_plate slot 2, category_text slot 3 and search_clear_btn
        // slot 4. Slot 0 is reserved for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_bar, 1);
        sViewsWithIds.put(R.id.category_plate, 2);
        sViewsWithIds.put(R.id.category_text, 3);
        sViewsWithIds.put(R.id.search_clear_btn, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public SearchBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SearchBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in the parent's constructor order, not slot order: slot 2
        // (category_plate), slot 3, slot 1 (search_bar), then slot 4. Reordering slots requires
        // updating these indexes too.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[1]
            , (android.widget.Button) bindings[4]
            );
        // The root in slot 0 is cast to LinearLayout, so a different root type in the layout
        // throws ClassCastException at construction.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so the all-ones start value becomes just the one bit
                // this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is accepted and the value is discarded.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots were reserved (count 0), so no notification can make this return
        // true.
        return false;
    }


    @Override
    protected void executeBindings() {
        // The read and clear of flags stay under the lock so a concurrent invalidateAll is not
        // lost half-way.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
