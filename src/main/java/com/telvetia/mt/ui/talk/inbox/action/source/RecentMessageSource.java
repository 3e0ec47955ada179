/*
 * Supplies a room's attachments from the local database, and listing and counting both pass the
 * fixed value 40 to TalkDAOFactory. Counting runs the query on the caller's thread and takes the
 * list size. loadList, which refreshList reuses, runs the same query inside a BackgroundTask and
 * relays the result to the callback. Saving an item deletes it from storage, and retitling uses
 * the user number read at construction. Search and member queries answer with empty lists.
 */
package com.telvetia.mt.ui.talk.inbox.action.source;

import android.content.Context;

import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class RecentMessageSource extends DataSource2 {
    /**
     * Read once from preferences at construction and reused for every retitle by this instance.
     */
    private int userSeq;
    protected RecentMessageSource(Context context) {
        super(context);
        userSeq = AppPreferences.getInstance(context).getUserIdNfr();
    }

    @Override
    public int count(int roomId) {
        return countIn(roomId, 0);
    }

    @Override
    public int countIn(int roomId, int pin) {
        try {
            // The whole list is loaded just to count it; a DbException is printed and the count
            // falls to 0.
            return TalkDAOFactory.getAttachListPerMessageList(context, roomId, 40).size();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void searchList(int roomId, int pin, String lastSeq, int pageCount, ResultCallback<List<AttachFile>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    @Override
    public void refreshList(int roomId, int pin, String lastSeq, boolean more, ResultCallback<List<AttachFile>> callback) {
        loadList(roomId, callback);
    }

    @Override
    public void loadList(final int roomId, final ResultCallback<List<AttachFile>> callback) {
        new BackgroundTask().execute(new BackgroundTask.Task<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                ArrayList<AttachFile> attachFiles = new ArrayList<>();
                try {
                    // Any exception keeps the empty list made above, so a failure reaches the
                    // callback as an empty list.
                    attachFiles = TalkDAOFactory.getAttachListPerMessageList(context, roomId, 40);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return attachFiles;
            }
        }).callback(new BackgroundTask.Callback<List<AttachFile>>() {
            @Override
            public void onResult(List<AttachFile> list) {
                callback.onSuccess(list);
            }
        });


    }

    @Override
    public void loadMembers(int roomId, String lastSeq, int pageCount, ResultCallback<List<TalkMessage>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    @Override
    public boolean isSearchable(int roomId) {
        return false;
    }

    @Override
    public boolean isEditable(int roomId) {
        return false;
    }

    @Override
    public void saveItem(int roomId, AttachFile item) {
        try {
            // Despite the method's name, this removes the attachment through deleteAttachFile;
            // failures are printed and otherwise ignored.
            TalkDAOFactory.deleteAttachFile(context, item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSubject(int roomId, AttachFile item, String value) {
        try {
            // Passes 40 here where the server source passes 20, along with the user number from
            // construction.
            TalkDAOFactory.modifyAttachmentTitle(context, item, value, 40, userSeq);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AttachFile findItem(int roomId, int id) {
        return null;
    }
}
