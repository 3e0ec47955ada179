/*
 * Read-only record of one attachment download: the attachment, how the attempt ended, and the
 * local path of the file.
 */
package com.telvetia.mt.utils.download;

import com.telvetia.mt.model.AttachFile;

public class DownloadItem
{
    /**
     * ALREADY marks a file found on disk; FAIL_404 separates a 404 status from other failures.
     */
    public enum DownloadState
    {
        SUCCESS, ALREADY, FAIL_404, FAIL
    }

    private DownloadState  state;

    private AttachFile     item;

    private String         savePath;

    /**
     * Used for failures; the save path becomes an empty string, not null.
     */
    DownloadItem(DownloadState state, AttachFile item)
    {
        this(state, item, "");
    }

    DownloadItem(DownloadState state, AttachFile item, String savePath)
    {
        this.state = state;
        this.item = item;
        this.savePath = savePath;
    }

    public AttachFile getItem()
    {
        return item;
    }

    public String getSavePath()
    {
        return savePath;
    }

    public DownloadState getState()
    {
        return state;
    }

    @Override
    public String toString()
    {
        return "\n====== DownloadItem ====== " + "\nState : " + state + "\nsavePath : " + savePath + "\nitem : " + item + "\n===========================";
    }
}
