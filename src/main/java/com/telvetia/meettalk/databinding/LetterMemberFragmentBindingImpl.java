/*
 * Concrete binding for the fragment layout that nests the title layout's binding. mapBindings
 * creates that included binding in slot 1, with the list in slot 2 and the root in slot 0, and the
 * constructor registers it as local field 0. A change reported by the child sets dirty bit 0x1,
 * while bit 0x2 marks a full invalidation. Invalidation, pending checks, the lifecycle owner and
 * execution are each passed on to the child.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LetterMemberFragmentBindingImpl extends LetterMemberFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // The include in the root (slot 0), tagged letter_title_layout, becomes slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"letter_title_layout"},
            new int[] {1},
            new int[] {com.wemeets.meettalk.yura.R.layout.letter_title_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.listview, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LetterMemberFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LetterMemberFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is reserved for the included binding.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.telvetia.meettalk.databinding.LetterTitleLayoutBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the child so its change reports reach onFieldChange.
        setContainedBinding(this.letterTitleLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child as well, so both rebind on the scheduled pass.
        letterTitleLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child keeps this binding pending even when its own flags are clear.
        if (letterTitleLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner as this binding.
        letterTitleLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLetterTitleLayout((com.telvetia.meettalk.databinding.LetterTitleLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLetterTitleLayout(com.telvetia.meettalk.databinding.LetterTitleLayoutBinding LetterTitleLayout, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the all-properties id, so any change in the child sets bit 0x1.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Flags are cleared first, then the child executes its own pending bindings.
        executeBindingsOn(letterTitleLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): letterTitleLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
