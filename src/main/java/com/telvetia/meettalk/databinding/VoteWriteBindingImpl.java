/*
 * Concrete binding for the vote_write layout. Its constructor asks mapBindings to walk the
 * inflated tree and fill 25 slots: slot 0 for the root LinearLayout and one slot for each of the
 * 24 registered view ids. It then passes the 24 view slots, reordered and cast, to
 * VoteWriteBinding's alphabetical constructor. The layout has no variables, includes or observed
 * fields, so one dirty bit only tracks whether a pass is pending and executeBindings just clears
 * it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class VoteWriteBindingImpl extends VoteWriteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because vote_write contains no include tags.
        sIncludes = null;
        // Slots 1 to 24 follow the order of the ids below; for example tv_title goes to slot 3 and
        // btn_add_item to slot 24.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 1);
        sViewsWithIds.put(R.id.btn_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_title_project, 4);
        sViewsWithIds.put(R.id.btn_save, 5);
        sViewsWithIds.put(R.id.rg_depend, 6);
        sViewsWithIds.put(R.id.rb_depend_room, 7);
        sViewsWithIds.put(R.id.rb_depend_project, 8);
        sViewsWithIds.put(R.id.layout_room, 9);
        sViewsWithIds.put(R.id.tv_room_name, 10);
        sViewsWithIds.put(R.id.btn_room_add, 11);
        sViewsWithIds.put(R.id.layout_project, 12);
        sViewsWithIds.put(R.id.tv_project_name, 13);
        sViewsWithIds.put(R.id.btn_project_add, 14);
        sViewsWithIds.put(R.id.layout_project_topic, 15);
        sViewsWithIds.put(R.id.tv_project_topic_name, 16);
        sViewsWithIds.put(R.id.btn_project_topic_add, 17);
        sViewsWithIds.put(R.id.edit_title, 18);
        sViewsWithIds.put(R.id.layout_end_date, 19);
        sViewsWithIds.put(R.id.tv_end_date, 20);
        sViewsWithIds.put(R.id.ckb_multiple, 21);
        sViewsWithIds.put(R.id.ckb_anonymity, 22);
        sViewsWithIds.put(R.id.item_container, 23);
        sViewsWithIds.put(R.id.btn_add_item, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;

    public VoteWriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the 24 registered ids plus the root at slot 0; adding a new id'd view to the map
        // requires raising this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private VoteWriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields; the casts pick slots in the base constructor's alphabetical order, so
        // the first argument is bindings[24] (btn_add_item) and the last is bindings[3]
        // (tv_title).
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[24]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.Button) bindings[5]
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.EditText) bindings[18]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag frees it for setRootTag, which stores this binding on the root
        // view.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and schedules the first pass.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag in the mapping, the full-invalidate bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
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
