/*
 * Declares view contracts for project topic screens: ListView2 for a selectable AttachFile list
 * with selection queries, and Panel for a panel that can be shown and dismissed.
 */
package com.telvetia.mt.ui.project;

import com.telvetia.mt.model.AttachFile;

import java.util.List;

public interface ProjectTopicContract {
    interface ListView2 {
        void clearSelection();

        List<Integer> getSelectedIds();

        int getSelectedCount();

        List<AttachFile> getItems();

        void notifyDataSetChanged();

        void selectAll();

        void setSelectable(boolean value);
    }

    interface Panel {
        void dismiss();

        boolean isShowing();

        void show();

        boolean isEnabled();
    }
}
