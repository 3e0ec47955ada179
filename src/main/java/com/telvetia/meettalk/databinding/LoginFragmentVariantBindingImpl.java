/*
 * Concrete binding for the login_fragment_kolon layout that finds its views by index and drives
 * two nested info_desk bindings. The static tables describe the layout: sIncludes places an
 * info_desk include inside the views at index 1 and 2, and sViewsWithIds maps view ids to slots 5
 * through 21. The public constructor runs mapBindings over 22 slots, and the private constructor
 * sends most entries to the parent fields, keeps the rest here, and ends with invalidateAll.
 * Invalidation, pending checks, lifecycle changes and executeBindings are each forwarded to both
 * nested bindings, since this binding observes no local fields.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoginFragmentVariantBindingImpl extends LoginFragmentVariantBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 22 slots: 0 is the scroll view, 1 and 2 hold the includes, 3 and 4 receive the nested
        // bindings, and 5 to 21 are the id-tagged views.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // The include inside the view at index 1 fills slot 3 (infoDeskTop); the one inside index
        // 2 fills slot 4 (infoDeskBottom).
        sIncludes.setIncludes(1, new String[] {"info_desk"},
            new int[] {3},
            new int[] {R.layout.info_desk});
        sIncludes.setIncludes(2, new String[] {"info_desk"},
            new int[] {4},
            new int[] {R.layout.info_desk});
        // These slot numbers are the indices the private constructor reads, so changing one
        // requires changing the matching bindings[] cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_logo, 5);
        sViewsWithIds.put(R.id.layout_input, 6);
        sViewsWithIds.put(com.bumptech.glide.R.id.info, 7);
        sViewsWithIds.put(R.id.id, 8);
        sViewsWithIds.put(R.id.id_clearall, 9);
        sViewsWithIds.put(R.id.passwordinputlayout, 10);
        sViewsWithIds.put(R.id.passwd, 11);
        sViewsWithIds.put(R.id.passwd_clearall, 12);
        sViewsWithIds.put(R.id.serverInfoLayout, 13);
        sViewsWithIds.put(R.id.inputLayout, 14);
        sViewsWithIds.put(R.id.editServerInfo, 15);
        sViewsWithIds.put(R.id.editServerInfo_clearall, 16);
        sViewsWithIds.put(R.id.btn_server_info, 17);
        sViewsWithIds.put(R.id.id_save_layout, 18);
        sViewsWithIds.put(R.id.checkBox, 19);
        sViewsWithIds.put(R.id.id_save_info_text, 20);
        sViewsWithIds.put(R.id.login_btn, 21);
    }
    @NonNull
    private final LinearLayout contentLayout;
    @Nullable
    private final InfoDeskBinding infoDeskTop;
    @Nullable
    private final InfoDeskBinding infoDeskBottom;
    @NonNull
    private final ScrollView scrollView;

    public LoginFragmentVariantBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a 22-entry array using both tables; that array is
        // all the private constructor uses to find views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private LoginFragmentVariantBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked. The include container
        // at slot 2 is also exposed as loginRoot.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (android.widget.CheckBox) bindings[19]
            , (android.widget.EditText) bindings[15]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.EditText) bindings[8]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[21]
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[13]
            );
        // Clears any tag these views carry, since lookup through mapBindings is finished by this
        // point.
        this.loginRoot.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.infoDeskTop = (com.telvetia.meettalk.databinding.InfoDeskBinding) bindings[3];
        // Registers each nested binding as contained by this one, so it is handled as part of this
        // binding rather than on its own.
        setContainedBinding(this.infoDeskTop);
        this.infoDeskBottom = (com.telvetia.meettalk.databinding.InfoDeskBinding) bindings[4];
        setContainedBinding(this.infoDeskBottom);
        // Records this binding on the root view so a later bind on the same view can find the
        // existing instance.
        setRootTag(root);
        // Replaces the all-ones starting flags with the full-rebind bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are read under the lock, and the nested bindings are asked outside it; a true
        // result can come from any of the three.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (infoDeskTop.hasPendingBindings()) {
            return true;
        }
        if (infoDeskBottom.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 marks a full rebind; requestRebind then schedules executeBindings.
            dirtyFlags = 0x1L;
        }
        infoDeskTop.invalidateAll();
        infoDeskBottom.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both nested bindings get the same owner as the parent, so all three observe under one
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        infoDeskTop.setLifecycleOwner(lifecycleOwner);
        infoDeskBottom.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x1.
     */
    private  long dirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are reset before the nested bindings run, so an invalidation that arrives
            // during the pass sets fresh bits instead of being wiped.
            this.dirtyFlags = 0;
        }
        // Runs each nested binding's pending updates as part of this pass, top before bottom.
        executeBindingsOn(infoDeskTop);
        executeBindingsOn(infoDeskBottom);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields registered, no field change can mark this binding dirty.
        return false;
    }
}
