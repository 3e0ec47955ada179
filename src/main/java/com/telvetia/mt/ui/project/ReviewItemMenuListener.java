/*
 * Handles a choice from the review options dialog for one review item. Index 0 opens
 * ProjectReviewWriteActivity prefilled with the item's content and evaluateId so it can be edited.
 * Index 1 asks for confirmation and hands over to DeleteConfirmListener, which reads the fragment
 * and the item from this object.
 */
package com.telvetia.mt.ui.project;

import android.content.Intent;
import android.view.View;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dto.project.ProjectReviewItem;
import com.wemeets.meettalk.yura.R;

class ReviewItemMenuListener implements ListDialog.ItemCallback
{
    final ProjectReviewListFragment fragment;
    final ProjectReviewItem item;

    ReviewItemMenuListener(ProjectReviewListFragment fragment, ProjectReviewItem item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onItemSelected(View view, int index, Object clickedObject)
    {
        Logger.debug(ProjectReviewListFragment.TAG, "project onLongClick :" + index);
        // Indexes follow the order of the titles built in showReviewOptions, modify first and
        // delete second; any other index does nothing.
        if (index == 0) {
            Intent intent = new Intent(this.fragment.activity, ProjectReviewWriteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("PROJECT_ID", this.fragment.projectId);
            intent.putExtra("PROJECT_REVIEW_CONTENT", this.item.content);
            intent.putExtra("PROJECT_REVIEW_EVALUATE_ID", this.item.evaluateId);
            this.fragment.startActivity(intent);
        }
        else if (index == 1) {
            this.fragment.dialogManager.showConfirm(this.fragment.getString(R.string.review_delete_popup_msg)
                    , new DeleteConfirmListener(this));
        }
    }
}
