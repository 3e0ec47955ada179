/*
 * Binds the vote detail screen by mapping its layout into a 21-slot array. Slots 1 to 20 go to
 * VoteDetailBaseBinding, and the LinearLayout root from slot 0 is kept here. It declares no
 * variables and observes no fields, so invalidateAll only sets dirty bit 1 and requests a rebind,
 * and executeBindings only clears it. This binding sets nothing in the views itself.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class VoteDetailBinding extends VoteDetailBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set, and the constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        sIncludes = null;
        // Each id gets a slot from 1 to 20, and slot 0 is the root. The constructor's casts must
        // use the same slot numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 1);
        sViewsWithIds.put(R.id.btn_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_title_project, 4);
        sViewsWithIds.put(R.id.layout_room, 5);
        sViewsWithIds.put(R.id.tv_room_name, 6);
        sViewsWithIds.put(R.id.layout_project, 7);
        sViewsWithIds.put(R.id.tv_project_name, 8);
        sViewsWithIds.put(R.id.layout_project_topic, 9);
        sViewsWithIds.put(R.id.tv_project_topic_name, 10);
        sViewsWithIds.put(R.id.tv_vote_title, 11);
        sViewsWithIds.put(R.id.layout_end_date, 12);
        sViewsWithIds.put(R.id.tv_end_date, 13);
        sViewsWithIds.put(R.id.item_container, 14);
        sViewsWithIds.put(R.id.tv_vote_info, 15);
        sViewsWithIds.put(R.id.layout_bottom_btn, 16);
        sViewsWithIds.put(R.id.btn_vote, 17);
        sViewsWithIds.put(R.id.btn_vote_delete, 18);
        sViewsWithIds.put(R.id.btn_vote_close, 19);
        sViewsWithIds.put(R.id.tv_close_status, 20);
    }

    public VoteDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 21 is the 20 mapped ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private VoteDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example, slot 17
        // (btn_vote) is voteButton, slot 19 (btn_vote_close) is voteCloseButton, slot 18
        // (btn_vote_delete) is voteDeleteButton and slot 20 (tv_close_status) is
        // closeStatusButton.
        super(bindingComponent, root, 0, (ImageButton) bindings[2], (Button) bindings[17], (Button) bindings[19], (Button) bindings[18], (LinearLayout) bindings[14], (ImageView) bindings[4], (LinearLayout) bindings[16], (LinearLayout) bindings[12], (LinearLayout) bindings[7], (LinearLayout) bindings[9], (LinearLayout) bindings[5], (ConstraintLayout) bindings[1], (Button) bindings[20], (TextView) bindings[13], (TextView) bindings[8], (TextView) bindings[10], (TextView) bindings[6], (TextView) bindings[3], (TextView) bindings[15], (TextView) bindings[11]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping, and setRootTag then ties this binding to the root
        // view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag. It makes hasPendingBindings true until executeBindings runs.
            this.mDirtyFlags = 1;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
