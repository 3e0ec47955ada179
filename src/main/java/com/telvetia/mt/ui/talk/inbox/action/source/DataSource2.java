/*
 * Defines the operations an inbox list needs over attachments (count, load, refresh, search, find,
 * save, rename), and create picks the concrete source for a category. Subclasses share the Context
 * field and two helpers. toFileItem turns a letter attachment into an AttachFile, and typeCodes
 * turns a filter number into a list of type codes.
 */
package com.telvetia.mt.ui.talk.inbox.action.source;

import android.content.Context;

import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSource2 {

    protected Context context;

    protected DataSource2(Context context) {
        this.context = context;
    }

    /**
     * TALK and any category without its own case both get ServerMessageSource. W2P maps to
     * RecentMessageSource and TASK maps to CachedMessageSource, so category names and class names
     * do not always match.
     */
    public static DataSource2 create(Context context, InboxCategory category) {
        switch(category) {
            case TALK:
                return new ServerMessageSource(context);

            case W2P:
                return new RecentMessageSource(context);

            case LETTER:
                return new LetterSource(context);

            case PROJECT:
                return new ProjectSource(context);

            case MEETING:
                return new MeetingSource(context);

            case TASK:
                return new CachedMessageSource(context);

            default:
                return new ServerMessageSource(context);
        }
    }

    public abstract int count(int category);
    public abstract int countIn(int category, int from);

    public abstract boolean isSearchable(int category);
    public abstract boolean isEditable(int category);

    public abstract void loadList(int category, ResultCallback<List<AttachFile>> result);
    public abstract void refreshList(int category, int from, String searchKey, boolean isAll, ResultCallback<List<AttachFile>> result);
    public abstract void searchList(int category, int from, String searchKey, int order, ResultCallback<List<AttachFile>> result);

    public abstract AttachFile findItem(int category, int index);
    public abstract void saveItem(int category, AttachFile item);
    public abstract void updateSubject(int category, AttachFile item, String subject);

    public abstract void loadMembers(int type, String name, int index, ResultCallback<List<TalkMessage>> result);

    /**
     * The attachment id becomes both the index value and the title (as a string). The save path goes into
     * localFilePath, and the url fills both pcDownUrl and filePath.
     */
    protected AttachFile toFileItem(LetterAttachment attach, long timestamp) {
        AttachFile item = new AttachFile();

        // getLetterId must be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException and no item is returned.
        item.setTid(Integer.parseInt(attach.getLetterId()));
        item.setIndexValue(attach.getId());
        item.setTitle(attach.getId() + "");
        item.setContentType((short) attach.getType());
        item.setOriginFileName(attach.getName());
        item.setLocalFilePath(attach.getLocalPath());
        item.setPcDownUrl(attach.getUrl());
        item.setFilePath(attach.getUrl());
        item.setDeliveryTime(timestamp);
        return item;
    }

    /**
     * Filter 0 gives [5, 6, 7, 8], filter 1 gives [5, 6, 7] and filter 2 gives [8]. Any other
     * value, such as 3 or -1, gives an empty list.
     */
    protected List<Integer> typeCodes(int filter) {
        List<Integer> typeCodes = new ArrayList<Integer>();

        if (filter == 0) {
            typeCodes.add(5);
            typeCodes.add(6);
            typeCodes.add(7);
            typeCodes.add(8);
        } else if (filter == 1) {
            typeCodes.add(5);
            typeCodes.add(6);
            typeCodes.add(7);
        } else if (filter == 2) {
            typeCodes.add(8);
        }

        return typeCodes;
    }
}
