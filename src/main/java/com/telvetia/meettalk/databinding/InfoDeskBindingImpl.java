/*
 * Maps the info_desk view tree into the eleven fields of InfoDeskBinding and runs a rebind cycle
 * that writes nothing, because this layout binds no values. The constructor looks up the views
 * once by id, clears the root's tag, tags the root with this binding and marks everything dirty.
 * executeBindings then only clears the flag, which is what makes hasPendingBindings return false
 * afterwards.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wemeets.meettalk.yura.R;

public class InfoDeskBindingImpl extends InfoDeskBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // 12 slots: 0 the root LinearLayout, 1 to 11 the views with ids listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.helpdesk_info_layout, 1);
        sViewsWithIds.put(R.id.infodesk_intro, 2);
        sViewsWithIds.put(R.id.infodesk_telephone_layout, 3);
        sViewsWithIds.put(R.id.infodesk_telephone, 4);
        sViewsWithIds.put(R.id.infodesk_email_layout, 5);
        sViewsWithIds.put(R.id.email_title, 6);
        sViewsWithIds.put(R.id.infodesk_email, 7);
        sViewsWithIds.put(R.id.info_desk_header, 8);
        sViewsWithIds.put(R.id.info_desk_icon, 9);
        sViewsWithIds.put(R.id.info_desk_subtitle, 10);
        sViewsWithIds.put(R.id.info_desk_content, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public InfoDeskBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private InfoDeskBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes its views in its own parameter order, not slot order, so the
        // slots are picked out of sequence. For example, the email title is slot 6, the help desk
        // layout slot 1 and the intro text slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            );
        // Slot 0 is the root layout; it is kept privately because the base class has no field for
        // it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so the library can return the same binding later for
        // that view.
        setRootTag(root);
        // This runs after the dirty-flag initializer, so the field drops from all ones to 0x1, the
        // only flag this class uses.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Every variable id is reported as set and the value is discarded.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; no view is written because nothing depends on data.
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
