/*
 * Downloads a list of attachments one at a time, passing progress and the collected results to a
 * caller's listener. requestDownload stores the list and a fresh result list, then downloadItem
 * walks the indexes, starting the next one only after the current item is recorded. Past the last
 * index the results go to onComplete and both lists are cleared, which is what isDownloading
 * checks.
 */
package com.telvetia.mt.utils.download;

import android.text.TextUtils;
import android.util.Pair;

import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.net.http.FileTransferClient;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.download.DownloadItem.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager
{
    private static final String TAG = "a";

    private DownloadListener    listener;

    private List<AttachFile>    items;
    private List<DownloadItem>  results;
    
    /**
     * Wraps the caller's listener with null checks, so requestDownload may be given a null
     * listener.
     */
    private DownloadListener    forwardingListener    = new DownloadListener() {

                                                          @Override
                                                          public void onProgress(int index, int maxSize, long current, long length)
                                                          {
                                                              if (listener != null) listener.onProgress(index, maxSize, current, length);
                                                          }

                                                          @Override
                                                          public void onComplete(List<DownloadItem> results)
                                                          {
                                                              if (listener != null) listener.onComplete(results);
                                                          }
                                                      };
    
    public static DownloadManager newInstance()
    {
        return new DownloadManager();
    }

    private void downloadItem(final int index)
    {
        if (index >= items.size())
        {
            // Completion fires before the fields are cleared, so the listener receives the filled
            // list.
            this.forwardingListener.onComplete(results);

            results = null;
            items = null;

            return;
        }

        final AttachFile item = items.get(index);
        final String path = item.getLocalFilePath();
        if (new File(path).exists())
        {
            results.add(new DownloadItem(DownloadState.ALREADY, item, path));
            
            // An existing file is reported with current equal to length, so progress shows it as
            // finished; the size string must parse as an int.
            this.forwardingListener.onProgress(index, items.size(), Integer.parseInt(item.getFileSize()), Integer.parseInt(item.getFileSize()));

            // Recursion is synchronous here, so a run of files already on disk is walked within
            // this one call.
            downloadItem(index + 1);
        }
        else
        {
            
            // URL priority is getPcDownUrl when non-empty, then getFilePath, then getUrl; for
            // example, an empty filePath and an empty pcDownUrl give getUrl.
            String url = item.getFilePath();
            if ( ! TextUtils.isEmpty(item.getPcDownUrl())) {
                url = item.getPcDownUrl();
            }
            
            if(TextUtils.isEmpty(url)) {
                url = item.getUrl();
            }

            // The file is saved to a path from getUniqueDownloadPath for the original name, which
            // replaces getLocalFilePath on success.
            final String filePath = FileUtils2.getUniqueDownloadPath(item.getOriginFileName());

            Logger.log(TAG, "startDownload, url : " + url);
            Logger.log(TAG, "startDownload, filePath : " + filePath);
            Logger.log(TAG, "startDownload, getLocalFilePath : " + item.getLocalFilePath());
            
            new FileTransferClient(ServerConfig.getFileUrl()).downloadToFile(url, filePath, new ResultCallback<Pair<Long, Long>>()
            {
                @Override
                public void onSuccess(Pair<Long, Long> result)
                {
                    forwardingListener.onProgress(index, items.size(), result.first, result.second);

                    // Only when the two values match is the item marked SUCCESS, its path and size
                    // updated and the next item started; other calls just forward progress.
                    if (result.first.longValue() == result.second.longValue())
                    {
                        item.setLocalFilePath(filePath);
                        item.setFileSize("" + String.valueOf(result.first));
                        results.add(new DownloadItem(DownloadState.SUCCESS, item, filePath));
                        downloadItem(index + 1);
                    }
                }

                @Override
                public void onFailure(int statusCode)
                {
                    // A 404 status is kept apart from other failures; either way the item gets no
                    // save path and the run continues.
                    if (statusCode == 404) results.add(new DownloadItem(DownloadState.FAIL_404, item));
                    else results.add(new DownloadItem(DownloadState.FAIL, item));
                    downloadItem(index + 1);
                }
            });
        }
    }

    public boolean isDownloading()
    {
        return items != null;
    }

    public void requestDownload(List<AttachFile> list, DownloadListener listener)
    {
        // A null or empty list returns at once and no listener callback is made.
        if (list == null || list.size() == 0)
        {
            Logger.log(TAG, "requestDownload, list size 0");
            return;
        }

        this.listener = listener;
        this.items = list;
        this.results = new ArrayList<DownloadItem>();

        downloadItem(0);
    }
}
