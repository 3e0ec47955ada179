/*
 * Serves meeting attachments from the local talk database through TalkDAOFactory. The list query
 * and the title update both receive the category number and the fixed value 40. loadList runs the
 * query in a BackgroundTask and delivers through then, while countIn runs the same query on the
 * caller's thread. Saves and title changes write straight to the DAO and swallow DbException, so
 * callers get no signal of failure.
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

public class MeetingSource extends DataSource2 {

    /**
     * Read once from AppPreferences in the constructor and passed to modifyAttachmentTitle. An
     * existing instance does not see a later change to the stored value.
     */
    private int userId;

    protected MeetingSource(Context context) {
        super(context);
        userId = AppPreferences.getInstance(context).getUserIdNfr();
    }

    @Override
    public int count(int category) {
        return countIn(category, 0);
    }

    @Override
    public int countIn(int category, int from) {
        try {
            // The whole list is loaded only to take its size. On DbException the count is 0.
            ArrayList<AttachFile> list = TalkDAOFactory.getAttachListPerMessageList(context, category, 40);
            return list.size();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean isSearchable(int category) {
        return false;
    }

    @Override
    public boolean isEditable(int category) {
        return false;
    }

    @Override
    public void loadList(int category, ResultCallback<List<AttachFile>> result) {
        new BackgroundTask().execute(new BackgroundTask.Task<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                // Starts as an empty list, so a failed query still delivers an empty list instead
                // of null.
                ArrayList<AttachFile> items = new ArrayList<>();
                try {
                    items = TalkDAOFactory.getAttachListPerMessageList(context, category, 40);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return items;
            }
        })
        .then(new BackgroundTask.ResultCallback<List<AttachFile>>() {
            @Override
            public void onResult(List<AttachFile> items) {
                result.onSuccess(items);
            }
        });
    }

    @Override
    public void refreshList(int category, int from,String searchKey, boolean isAll, ResultCallback<List<AttachFile>> result) {
        // from, searchKey and isAll are ignored, so a refresh is a full reload.
        loadList(category, result);
    }

    @Override
    public void searchList(int category, int from,String searchKey, int order, ResultCallback<List<AttachFile>> result) {
        // Search is not supported: the callback gets an empty list synchronously.
        List<AttachFile> list = new ArrayList<>();
        result.onSuccess(list);
    }

    @Override
    public AttachFile findItem(int category, int index) {
        return null;
    }

    @Override
    public void saveItem(int category, AttachFile item) {
        try {
            TalkDAOFactory.modifyAttachInfo(context, item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSubject(int category, AttachFile item, String subject) {
        try {
            TalkDAOFactory.modifyAttachmentTitle(context, item, subject, 40, userId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMembers(int type, String name, int index, ResultCallback<List<TalkMessage>> result) {
        List<TalkMessage> list = new ArrayList<TalkMessage>();
        result.onSuccess(list);
    }
}
