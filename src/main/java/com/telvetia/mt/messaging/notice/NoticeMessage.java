/*
 * Gson-bound notice in a thread, with helpers that turn its nested JSON into the letter model.
 * getAttachmentFiles flattens the attachment response into LetterAttachment objects, and
 * getReceivers and getCc both go through convertRecipients, differing only in the TO or CC tag
 * stamped on each LetterAddress. Each call builds a fresh list from the current field values;
 * nothing is cached, so changes to receivers, cc or attachment show up on the next call.
 */
package com.telvetia.mt.messaging.notice;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.letterdata.TalkUser;

import java.util.ArrayList;
import java.util.List;

public class NoticeMessage {
    @SerializedName("type")
    public String type;
    @SerializedName("notice-id")
    public String noticeId;
    @SerializedName("date")
    public long date;
    @SerializedName("thread-id")
    public String threadId;
    @SerializedName("contents")
    public String contents;
    @SerializedName("subject")
    public String subject;
    @SerializedName("senderTitle")
    public String senderTitle;
    @SerializedName("readYn")
    public String readYn;
    @SerializedName("sender")
    public TalkUser sender;
    @SerializedName("receivers")
    public List<TalkUser> receivers;
    @SerializedName("cc")
    public List<TalkUser> cc;
    @SerializedName("attachment")
    public BaseResponse attachment;
    @SerializedName("isDelete")
    public int deleted;
    @SerializedName("notiStat")
    public String notiStat;

    /**
     * Each file's URL is attachment.baseUrl joined to filePath by plain string concatenation with
     * no separator added, and the same string fills two argument slots; the notice id is stamped
     * on every item. Returns an empty list when attachment or its files list is null.
     */
    public List<LetterAttachment> getAttachmentFiles() {
        List<LetterAttachment> retList = new ArrayList<LetterAttachment>();
        if (attachment != null && attachment.files != null) {
            for (BaseResponse.FileItem fileItem : attachment.files) {
                retList.add(new LetterAttachment(
                        noticeId,
                        fileItem.fileId,
                        fileItem.fileName,
                        attachment.baseUrl + fileItem.filePath,
                        attachment.baseUrl + fileItem.filePath,
                        fileItem.fileSize,
                        fileItem.fileType,
                        ""));
            }
        }
        return retList;
    }

    /**
     * A null source gives an empty list. userId must hold decimal digits, or Integer.parseInt
     * throws NumberFormatException and no list is returned.
     */
    private List<LetterAddress> convertRecipients(List<TalkUser> src, String recvType) {
        List<LetterAddress> ret = new ArrayList<LetterAddress>();

        if (src == null) {
            return ret;
        }

        for (TalkUser user : src) {
            // String concatenation turns position into a String whatever its type, so a null
            // reference becomes the text "null", while name, dept and company pass through
            // unchanged.
            ret.add(new LetterAddress(Integer.parseInt(user.userId),
                    user.name,
                    "" + user.position,
                    user.dept,
                    user.company,
                    "",
                    "",
                    recvType,
                    "",
                    ""));
        }

        return ret;
    }

    /**
     * Recipients from the receivers key, each tagged TO; empty when that key was absent.
     */
    public List<LetterAddress> getReceivers() {
        return convertRecipients(this.receivers, "TO");
    }

    public List<LetterAddress> getCc() {
        return convertRecipients(this.cc, "CC");
    }
}
