/*
 * Serves attachments from a list held in static fields, so every instance shares whatever setCache
 * last stored and the room id plays no part. Listing turns each stored TaskAttacheDto into an
 * AttachFile through toAttachFile, all stamped with the one stored time. Search and member queries
 * answer with empty lists, edits do nothing, and lookups and flags give null or false.
 */
package com.telvetia.mt.ui.talk.inbox.action.source;

import android.content.Context;

import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.dto.task.TaskAttacheDto;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CachedMessageSource extends DataSource2 {
    /**
     * Starts as an empty list; setCache may replace it with null, which countIn treats as zero
     * items.
     */
    private static List<TaskAttacheDto> cachedItems = new ArrayList<>();
    private static long cachedAt = 0;
    protected CachedMessageSource(Context context) {
        super(context);
    }
    // Replaces the shared attachment list and the time it was taken
    public static void setCache(List<TaskAttacheDto> list, long time){
        // Keeps the caller's list itself, so later changes to that list show through here.
        cachedItems = list;
        cachedAt = time;
    }

    @Override
    public int count(int roomId) {
        return countIn(roomId, 0);
    }

    @Override
    public int countIn(int roomId, int pin) {
        // The pin is not consulted; the count is the size of the shared list whatever filter is
        // asked for.
        return cachedItems == null ? 0 : cachedItems.size();
    }

    @Override
    public void searchList(int roomId, int pin, String lastSeq, int pageCount, ResultCallback<List<AttachFile>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    @Override
    public void refreshList(int roomId, int pin, String lastSeq, boolean more, ResultCallback<List<AttachFile>> callback) {
        // Paging arguments are dropped, so a refresh redelivers the whole cached list.
        loadList(roomId, callback);
    }

    @Override
    public void loadList(int roomId, ResultCallback<List<AttachFile>> callback) {
        List<AttachFile> list = new ArrayList<>();
        for(TaskAttacheDto t : cachedItems) {
            // Every item gets the same delivery time, the one handed to setCache with the list.
            list.add(toAttachFile(t, cachedAt));
        }
        callback.onSuccess(list);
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
        
    }

    @Override
    public void updateSubject(int roomId, AttachFile item, String value) {
        
    }

    @Override
    public AttachFile findItem(int roomId, int id) {
        return null;
    }


    // Builds an AttachFile from a cached attachment, stamped with the given time
    protected AttachFile toAttachFile(TaskAttacheDto item, long time){
        AttachFile file = new AttachFile();
        file.setTid(item.getId());
        file.setIndexValue(item.getId());
        file.setTdvFileSeq(item.getId());
        // The id serves as thread, index and file sequence, and its decimal text becomes the
        // title; id 57 gives the title "57".
        file.setTitle("" + item.getId());
        file.setContentType((short)item.getContentType());
        file.setOriginFileName(item.getFileName());
        file.setLocalFilePath("");
        // The one stored path fills both the download link and the file path.
        file.setPcDownUrl(item.getFilePath());
        file.setFilePath(item.getFilePath());
        file.setDeliveryTime(time);
        return file;
    }
}
