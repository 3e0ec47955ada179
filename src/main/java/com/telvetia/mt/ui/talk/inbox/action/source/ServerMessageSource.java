/*
 * Reads a room's attachment messages through TalkDAOFactory for the user number taken from
 * preferences at construction, filtering by the type codes that typeCodes gives for a pin.
 * Counting runs on the caller's thread. The list, refresh, full-load and member queries each run
 * inside a BackgroundTask and pass their result straight to the callback. A lastSeq string is the
 * paging cursor, read as a number, with null or empty meaning 0. Room info decides whether search
 * and editing are offered, and edits and lookups go straight to the DAO, with failures printed or
 * turned into null.
 */
package com.telvetia.mt.ui.talk.inbox.action.source;

import android.content.Context;
import android.text.TextUtils;

import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ServerMessageSource extends DataSource2 {
    private static final String TAG = "e";
    private int userSeq;

    protected ServerMessageSource(Context context) {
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
            int count1 = 0;
            // Pins 0 and 3 also include the messages counted per room
            if (pin == 0 || pin == 3) {
                count1 = TalkDAOFactory.getAttachMessageTotalCount(context, roomId, userSeq);
            }

            int count2 = TalkDAOFactory.getAttachMessageCount(context, roomId, typeCodes(pin), userSeq);
            // With pin 3, a per-room total of 5 and 2 typed matches, the result is 7; with pin 1
            // only the typed count of 2 is returned.
            return count1 + count2;
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached only when a DbException was caught.
        return 0;
    }

    @Override
    public void searchList(final int roomId, final int pin, final String lastSeq, final int pageCount, final ResultCallback<List<AttachFile>> callback) {

        new BackgroundTask().execute(new BackgroundTask.Task<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                List<AttachFile> attachFiles = new ArrayList<>();
                List<Integer> typeCodes = typeCodes(pin);
                try {
                    // A non-numeric lastSeq makes Long.valueOf throw; the catch then leaves the
                    // empty list, just as it does for a query failure.
                    attachFiles = TalkDAOFactory.getAttachMessageList(context, roomId, typeCodes, TextUtils.isEmpty(lastSeq) ? 0 : Long.valueOf(lastSeq), pageCount, userSeq);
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
    public void refreshList(final int roomId, final int pin, final String lastSeq, final boolean more, final ResultCallback<List<AttachFile>> callback) {
        new BackgroundTask().execute(new BackgroundTask.Task<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                // Unlike searchList there is no try block, so a parse or query failure is not
                // turned into an empty list; more is inverted before it reaches the DAO.
                return TalkDAOFactory.getAttachMessageListByTypes(context, roomId, TextUtils.isEmpty(lastSeq) ? 0 : Long.valueOf(lastSeq), !more, typeCodes(pin), userSeq);
            }
        }).callback(new BackgroundTask.Callback<List<AttachFile>>() {
            @Override
            public void onResult(List<AttachFile> list) {
                callback.onSuccess(list);
            }
        });


    }

    @Override
    public void loadList(final int roomId, final ResultCallback<List<AttachFile>> callback) {
        new BackgroundTask().execute(new BackgroundTask.Task<List<AttachFile>>() {
            @Override
            public List<AttachFile> call() {
                // Null type codes, cursor 0 and a page size of 10000 ask for the room's
                // attachments in one call.
                return TalkDAOFactory.getAttachMessageList(context, roomId, null, 0, 10000, userSeq);
            }
        }).callback(new BackgroundTask.Callback<List<AttachFile>>() {
            @Override
            public void onResult(List<AttachFile> list) {
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public void loadMembers(final int roomId, final String lastSeq, final int pageCount, final ResultCallback<List<TalkMessage>> callback) {
        new BackgroundTask().execute(new BackgroundTask.Task<List<TalkMessage>>() {
            @Override
            public List<TalkMessage> call() {
                List<TalkMessage> talkMessageList = new ArrayList<>();
                try {
                    // Returns messages rather than files, paged by the same cursor rule; failures
                    // leave an empty list.
                    talkMessageList = TalkDAOFactory.getAttachMessageListAll(context, roomId, TextUtils.isEmpty(lastSeq) ? 0 : Long.valueOf(lastSeq), pageCount, userSeq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return talkMessageList;
            }
        }).callback(new BackgroundTask.Callback<List<TalkMessage>>() {
            @Override
            public void onResult(List<TalkMessage> list) {
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public boolean isSearchable(int roomId) {
        try {
            // Any failure, including null room info, yields false, so search is not offered.
            return TalkDAOFactory.getRoomInfo2(context, roomId, userSeq).isMyTalkRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isEditable(int roomId) {
        try {
            // Editing is offered only for room type 30; lookup failures count as not editable.
            return TalkDAOFactory.getRoomInfo2(context, roomId, userSeq).roomType == 30;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void saveItem(int roomId, AttachFile item) {
        try {
            // Unlike the recent source, saving here modifies the message attachment rather than
            // deleting it.
            TalkDAOFactory.modifyMessageAttachment(context, item, userSeq);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSubject(int roomId, AttachFile item, String value) {
        try {
            // Passes 20 where the recent source passes 40.
            TalkDAOFactory.modifyAttachmentTitle(context, item, value, 20, userSeq);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AttachFile findItem(int roomId, int id) {
        try {
            // Returns the user field of the message info looked up by id; any exception, including
            // a missing message, yields null.
            return TalkDAOFactory.getMessageInfo(context, id, userSeq).user;
        } catch (Exception e) {
            return null;
        }
    }
}
