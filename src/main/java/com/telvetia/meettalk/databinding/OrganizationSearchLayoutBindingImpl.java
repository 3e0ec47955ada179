/*
 * Builds the concrete binding for the search bar layout. mapBindings fills six slots from the
 * inflated tree: slot 0 for the root and slots 1 to 5 for the ids in the static table. Every slot,
 * the root included, goes to the superclass. Because the root is a superclass field, the
 * constructor clears its tag only after the super call has stored it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.wemeets.meettalk.yura.R;

public class OrganizationSearchLayoutBindingImpl extends OrganizationSearchLayoutBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;


    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    private long dirtyFlags = -1;


    static {

        sViewsWithIds.put(R.id.search_bar, 1);

        sViewsWithIds.put(R.id.search_plate, 2);

        sViewsWithIds.put(R.id.search_btn, 3);

        sViewsWithIds.put(R.id.search_text, 4);

        sViewsWithIds.put(R.id.search_clear_btn, 5);

    }

    public OrganizationSearchLayoutBindingImpl(@Nullable DataBindingComponent bindings, @NonNull View view) {
        // 6 slots: the root plus five mapped ids.
        this(bindings, view, mapBindings(bindings, view, 6, sIncludes, sViewsWithIds));
    }

    private OrganizationSearchLayoutBindingImpl(DataBindingComponent bindings, View root, Object[] bindingObjects) {
        // Slot order differs from argument order; for example, search_clear_btn is in slot 5 and
        // becomes clearBtn, the third view argument, while slot 0 becomes rootLayout.
        super(bindings, root, 0
            , (android.widget.LinearLayout) bindingObjects[1]
            , (android.widget.Button) bindingObjects[3]
            , (android.widget.Button) bindingObjects[5]
            , (android.widget.LinearLayout) bindingObjects[0]
            , (android.widget.LinearLayout) bindingObjects[2]
            , (com.telvetia.mt.ui.component.CustomEditText) bindingObjects[4]
            );

        this.rootLayout.setTag(null);


        setRootTag(root);
        // Sets the dirty mask to 1 and schedules a pass; executeBindings only zeroes the mask.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // no bound expressions; only the dirty flags are cleared
        synchronized (this) {
            dirtyFlags = 0;
        }


    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
