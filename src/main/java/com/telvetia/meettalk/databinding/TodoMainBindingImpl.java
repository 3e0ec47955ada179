/*
 * Builds the concrete binding for the to-do main screen. mapBindings collects fifteen views, with
 * the root in slot 0 and the fourteen ids of the static table in slots 1 to 14. The private
 * constructor then passes the fourteen mapped views to the superclass and keeps the root in its
 * own field. With no bound expressions, the only state is a dirty mask that hasPendingBindings
 * reads, invalidateAll sets and executeBindings clears. The constructor ends with invalidateAll,
 * so the first pass is scheduled at once.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.wemeets.meettalk.yura.R;

public class TodoMainBindingImpl extends TodoMainBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;


    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    /**
     * Starts with all bits set, so a pass is pending from construction.
     */
    private long dirtyFlags = -1;


    @NonNull

    private final ConstraintLayout rootLayout;


    static {

        sViewsWithIds.put(R.id.layout_title, 1);

        sViewsWithIds.put(R.id.btn_back, 2);

        sViewsWithIds.put(R.id.tv_title, 3);

        sViewsWithIds.put(R.id.btn_search, 4);

        sViewsWithIds.put(R.id.btn_add, 5);

        sViewsWithIds.put(R.id.btn_search_cancel, 6);

        sViewsWithIds.put(R.id.tab_layout, 7);

        sViewsWithIds.put(R.id.tab_all, 8);

        sViewsWithIds.put(R.id.tab_incomplete, 9);

        sViewsWithIds.put(R.id.tab_reg, 10);

        sViewsWithIds.put(R.id.tab_ing, 11);

        sViewsWithIds.put(R.id.tab_complete, 12);

        sViewsWithIds.put(R.id.layout_search, 13);

        sViewsWithIds.put(R.id.pager, 14);

    }

    public TodoMainBindingImpl(@Nullable DataBindingComponent bindings, @NonNull View view) {
        // 15 slots: the root plus the fourteen mapped ids.
        this(bindings, view, mapBindings(bindings, view, 15, sIncludes, sViewsWithIds));
    }

    private TodoMainBindingImpl(DataBindingComponent bindings, View root, Object[] bindingObjects) {
        // Arguments follow the superclass order, not the slot order; for example, btn_add is in
        // slot 5 yet is the first view passed, and pager in slot 14 is the seventh.
        super(bindings, root, 0
            , (android.widget.ImageButton) bindingObjects[5]
            , (android.widget.ImageButton) bindingObjects[2]
            , (android.widget.ImageButton) bindingObjects[4]
            , (android.widget.Button) bindingObjects[6]
            , (com.telvetia.mt.utils.widget.SearchBarLayout) bindingObjects[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindingObjects[1]
            , (androidx.viewpager2.widget.ViewPager2) bindingObjects[14]
            , (com.google.android.material.tabs.TabItem) bindingObjects[8]
            , (com.google.android.material.tabs.TabItem) bindingObjects[12]
            , (com.google.android.material.tabs.TabItem) bindingObjects[9]
            , (com.google.android.material.tabs.TabItem) bindingObjects[11]
            , (com.google.android.material.tabs.TabLayout) bindingObjects[7]
            , (com.google.android.material.tabs.TabItem) bindingObjects[10]
            , (android.widget.TextView) bindingObjects[3]
            );

        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindingObjects[0];
        // Clears the tag that mapBindings read from the root.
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
