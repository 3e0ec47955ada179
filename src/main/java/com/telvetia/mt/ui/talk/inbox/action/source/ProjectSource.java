/*
 * Serves project viewer attachments held in static fields that setItems fills, converting each
 * ViewerAttachment to an AttachFile whenever the list is loaded. Because items and timestamp are
 * static, every ProjectSource instance sees the last list that was set. setItems must run before
 * loadList for anything to be returned. All calls are synchronous, and search, lookup, save and
 * rename return empty results or do nothing.
 */
package com.telvetia.mt.ui.talk.inbox.action.source;

import android.content.Context;

import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.dto.project.ViewerAttachment;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ProjectSource extends DataSource2 {

    /**
     * Shared by all instances. It starts empty, so count and loadList work before setItems is ever
     * called.
     */
    private static List<ViewerAttachment> items = new ArrayList<>();
    private static long timestamp = 0;

    public static void setItems(List<ViewerAttachment> items, long ts) {
        // Keeps the caller's list reference, not a copy, so later changes to that list show up in
        // the next load or count.
        ProjectSource.items = items;
        ProjectSource.timestamp = ts;
    }

    protected ProjectSource(Context context) {
        super(context);
    }

    @Override
    public int count(int category) {
        return countIn(category, 0);
    }

    @Override
    public int countIn(int category, int from) {
        return items == null ? 0 : items.size();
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
        // Runs on the caller's thread and calls onSuccess before returning, with one converted
        // item per stored attachment, in stored order.
        List<AttachFile> attaches = new ArrayList<>();

        for (ViewerAttachment item : items) {
            attaches.add(convertItem(item, timestamp));
        }

        result.onSuccess(attaches);
    }

    @Override
    public void refreshList(int category, int from,String searchKey, boolean isAll, ResultCallback<List<AttachFile>> result) {
        loadList(category, result);
    }

    @Override
    public void searchList(int category, int from, String searchKey, int order, ResultCallback<List<AttachFile>> result) {
        result.onSuccess(new ArrayList<>());
    }

    protected AttachFile convertItem(ViewerAttachment attach, long timestamp) {
        AttachFile item = new AttachFile();

        // The file sequence fills tid, the index value, the TDV file sequence and, as a string,
        // the title.
        item.setTid(attach.getFileSeq());
        item.setIndexValue(attach.getFileSeq());
        item.setTdvFileSeq(attach.getFileSeq());
        item.setTitle(attach.getFileSeq() + "");
        item.setContentType((short) attach.getFileType());
        item.setOriginFileName(attach.getFileName());
        item.setLocalFilePath("");
        item.setPcDownUrl(attach.getFileUrl());
        item.setFilePath(attach.getFileUrl());
        // Delivery time comes from each attachment's own regDate.
        item.setDeliveryTime(attach.getRegDate());
        // The two parts are joined with one space: userName U and position P give "U P", and a
        // null part appears as the text null.
        item.setSubtitle(attach.getUserName() + " " + attach.getUserPosition());
        item.setDescription(attach.getContent());
        item.setSortOrder(attach.getOrder());
        item.setPageIndex(attach.getPageIndex());
        item.setPosition(attach.getPosition());
        return item;
    }

    @Override
    public AttachFile findItem(int category, int index) {
        return null;
    }

    @Override
    public void saveItem(int category, AttachFile item) {

    }

    @Override
    public void updateSubject(int category, AttachFile item, String subject) {

    }

    @Override
    public void loadMembers(int type, String name, int index, ResultCallback<List<TalkMessage>> result) {
        List<TalkMessage> list = new ArrayList<TalkMessage>();
        result.onSuccess(list);
    }
}
