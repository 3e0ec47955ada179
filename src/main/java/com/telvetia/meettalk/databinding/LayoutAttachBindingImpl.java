/*
 * Builds the concrete binding for the attachment panel layout. mapBindings collects four views
 * from the inflated tree: the root goes in slot 0, and the count text, add button and container go
 * in slots 1 to 3. The three mapped views go to the superclass and the root is kept here. No
 * expressions are bound, so the only state is the dirty mask that hasPendingBindings reads and
 * executeBindings clears.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.wemeets.meettalk.yura.R;

public class LayoutAttachBindingImpl extends LayoutAttachBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;


    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    private long dirtyFlags = -1;


    @NonNull

    private final LinearLayout rootLayout;


    static {

        sViewsWithIds.put(R.id.tv_attach_count, 1);

        sViewsWithIds.put(R.id.btn_add_attach, 2);

        sViewsWithIds.put(R.id.layout_attach_container, 3);

    }

    public LayoutAttachBindingImpl(@Nullable DataBindingComponent bindings, @NonNull View view) {
        // The size 4 is the root plus the three ids in the static table.
        this(bindings, view, mapBindings(bindings, view, 4, sIncludes, sViewsWithIds));
    }

    private LayoutAttachBindingImpl(DataBindingComponent bindings, View root, Object[] bindingObjects) {
        // Slot 2 goes first because the superclass takes the add button before the container (slot
        // 3) and the count text (slot 1).
        super(bindings, root, 0
            , (android.widget.ImageButton) bindingObjects[2]
            , (android.widget.LinearLayout) bindingObjects[3]
            , (android.widget.TextView) bindingObjects[1]
            );

        this.rootLayout = (android.widget.LinearLayout) bindingObjects[0];
        this.rootLayout.setTag(null);


        setRootTag(root);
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
                // Any nonzero mask counts as pending; requestRebind then schedules a pass that
                // zeroes it.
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
