/*
 * Links the list fragment and its host activity in both directions: the activity drives selection
 * and deletion through ListHost, and the fragment asks ListActivityCallback about edit mode and
 * tells it to refresh.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import com.telvetia.mt.model.AttachFile;

import java.util.List;

public interface OfflineListContract {
    interface ListHost {
        List<Integer> getSelectedIds();

        void deleteSelected();

        int getSelectedCount();

        void clearSelection();

        List<AttachFile> getMessages();

        void setEditMode(boolean enable);

        void notifyDataSetChanged();
    }

    interface ListActivityCallback {
        void showProgress();

        void refreshView();

        boolean isEditMode();

        boolean isSelectable();
    }
}
