/*
 * Describes one chat file attachment: a name, path, type text and URL, a size held in a long, a
 * sequence number and an optional thumbnail path.
 */
package com.telvetia.mt.model.letterdata;

import java.io.Serializable;

public class ChatAttachment implements Serializable {
    public String fileName;
    public String filePath;
    public String fileType;
    public String fileUrl;
    public long fileSize;
    public String thumbnail;
    public int fileSeq;

    public ChatAttachment(String fileName, String filePath, String fileType, String fileUrl, long fileSize, int fileSeq) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.fileSeq = fileSeq;
    }

    /**
     * Returns the same instance so the call can be chained after the constructor; until this is
     * called, thumbnail stays null.
     */
    public ChatAttachment setThumbnail(String thumbnailPath) {
        this.thumbnail = thumbnailPath;
        return this;
    }
}
