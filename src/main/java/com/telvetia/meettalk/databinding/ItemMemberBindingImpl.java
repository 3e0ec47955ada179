/*
 * Builds the binding for one list row layout that has no bound expressions. The public constructor
 * has the data binding library walk the inflated tree and collect eleven views into an array: the
 * root goes in slot 0, and each listed id goes in the slot given in the static table. The private
 * constructor passes ten of those slots to the superclass constructor and keeps the root for
 * itself. After that, the only state is a dirty mask that records whether a binding pass is still
 * pending.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.wemeets.meettalk.yura.R;

public class ItemMemberBindingImpl extends OrganizationSearchItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;


    /**
     * Maps a view id to its slot in the array that mapBindings fills. Slot 0 is kept for the root,
     * so the ids use slots 1 to 10.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    /**
     * Starts with all bits set, so hasPendingBindings reports true until the first executeBindings
     * clears it.
     */
    private long dirtyFlags = -1;


    @NonNull

    private final LinearLayout rootLayout;


    static {

        sViewsWithIds.put(R.id.depth, 1);

        sViewsWithIds.put(R.id.checkBox, 2);

        sViewsWithIds.put(R.id.imgProfile, 3);

        sViewsWithIds.put(R.id.tvName, 4);

        sViewsWithIds.put(R.id.tvTeamInfo, 5);

        sViewsWithIds.put(R.id.layoutRightIcon, 6);

        sViewsWithIds.put(R.id.icUserState, 7);

        sViewsWithIds.put(R.id.btnDelete, 8);

        sViewsWithIds.put(R.id.icHost, 9);

        sViewsWithIds.put(R.id.tvMeetingAttend, 10);

    }

    public ItemMemberBindingImpl(@Nullable DataBindingComponent bindings, @NonNull View view) {
        // 11 is the array size: the root plus the ten mapped ids.
        this(bindings, view, mapBindings(bindings, view, 11, sIncludes, sViewsWithIds));
    }

    private ItemMemberBindingImpl(DataBindingComponent bindings, View root, Object[] bindingObjects) {
        // The argument order must match the superclass constructor, not the slot numbers; for
        // example, btnDelete sits in slot 8 but is passed first. The 0 means no observable fields
        // are tracked.
        super(bindings, root, 0
            , (android.widget.ImageButton) bindingObjects[8]
            , (android.widget.CheckBox) bindingObjects[2]
            , (android.view.View) bindingObjects[1]
            , (android.widget.ImageView) bindingObjects[9]
            , (android.widget.ImageView) bindingObjects[7]
            , (com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView) bindingObjects[3]
            , (android.widget.LinearLayout) bindingObjects[6]
            , (android.widget.TextView) bindingObjects[10]
            , (android.widget.TextView) bindingObjects[4]
            , (android.widget.TextView) bindingObjects[5]
            );

        this.rootLayout = (android.widget.LinearLayout) bindingObjects[0];
        // Clears the tag on the root that mapBindings used to locate it.
        this.rootLayout.setTag(null);


        // Tags the root so the binding can later be found from the view.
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
