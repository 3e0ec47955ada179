/*
 * Serves the attachments of one stored letter as AttachFile items, using the category number as
 * the letter id in LetterRepository. loadList reads and converts the letter inside a
 * BackgroundTask and passes the list to the callback through then, and refreshList simply reuses
 * it. Counts are read synchronously, searching and member loading return empty lists, and
 * updateSubject writes a new save path back to the repository.
 */
package com.telvetia.mt.ui.talk.inbox.action.source;

import android.content.Context;

import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class LetterSource extends DataSource2 {
    
    protected LetterSource(Context context) {
        super(context);
    }

    @Override
    public int count(int category) {
        return countIn(category, 0);
    }

    @Override
    public int countIn(int category, int from) {
        // from is ignored. The whole letter is read on the caller's thread only to take its attachment count.
        Letter letter = LetterRepository.Companion.getInstance().get(String.valueOf(category));
        return letter == null ? 0 : letter.getAttachList().size();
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
                List<AttachFile> items = new ArrayList<>();
                // An exception anywhere in the loop is caught, and the items converted so far are
                // still delivered. For example, if deliveryDate is not numeric, parseLong fails on
                // the first attachment and the callback gets an empty list.
                try {
                    LetterRepository repository = LetterRepository.Companion.getInstance();
                    Letter letter = repository.get(String.valueOf(category));
                    // A missing letter or a null attachment list gives an empty list rather than
                    // an error.
                    if (letter != null && letter.getAttachList() != null) {
                        for (LetterAttachment attach : letter.getAttachList()) {
                            // deliveryDate must parse as a long. Every attachment of the letter gets
                            // that same delivery time.
                            items.add(toFileItem(attach, Long.parseLong(letter.getDeliveryDate())));
                        }
                    }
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
    public void refreshList(int category, int from, String searchKey, boolean isAll, ResultCallback<List<AttachFile>> result) {
        // from, searchKey and isAll are ignored, so a refresh always reloads the whole letter.
        loadList(category, result);
    }

    @Override
    public void searchList(int category, int from, String searchKey, int order, ResultCallback<List<AttachFile>> result) {
        // Search is not supported: the callback gets an empty list synchronously on the calling
        // thread.
        List<AttachFile> list = new ArrayList<>();
        result.onSuccess(list);
    }

    @Override
    public AttachFile findItem(int category, int index) {
        // Returns null for every index, so callers cannot look up a letter attachment by index.
        return null;
    }

    @Override
    public void saveItem(int category, AttachFile item) {

    }

    @Override
    public void updateSubject(int category, AttachFile item, String subject) {
        // The save path is kept in localFilePath, as in toFileItem. The in-memory item changes even
        // if the database update has no effect.
        item.setLocalFilePath(subject);
        LetterRepository.Companion.getInstance().updateAttachSavePath(String.valueOf(category), item.getIndexValue(), subject);
    }

    @Override
    public void loadMembers(int type, String name, int index, ResultCallback<List<TalkMessage>> result) {
        // Letters have no member list, so an empty one is delivered at once.
        List<TalkMessage> list = new ArrayList<TalkMessage>();
        result.onSuccess(list);
    }
}
