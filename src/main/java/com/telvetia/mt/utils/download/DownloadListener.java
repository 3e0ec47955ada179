/*
 * Callbacks for per-file download progress and the final result list.
 */
package com.telvetia.mt.utils.download;

import java.util.List;

public interface DownloadListener
{
    void onProgress(int index, int maxSize, long current, long length);

    void onComplete(List<DownloadItem> results);
}
