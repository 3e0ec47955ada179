package com.telvetia.mt.net.http;

import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;

import g.F;

import j.b_2;
import j.d_2;
import j.r;

/**
 * Receives the download result and passes responses on to SaveFileTask.
 */
class DownloadCallback implements d_2<F> {
    final FileTransferClient client;
    final String path;
    final ResultCallback callback;

    DownloadCallback(FileTransferClient client, final String path, ResultCallback callback) {
        this.client = client;
        this.path = path;
        this.callback = callback;
    }

    /**
     * Reports -1, and the Throwable is not passed on.
     */
    @Override
    public void a(b_2<F> call, Throwable t) {
        callback.onError(-1);
    }

    /**
     * Saving runs through BackgroundTask rather than inside this callback.
     */
    @Override
    public void b(b_2<F> call, r<F> response) {
        new BackgroundTask()
                .setTask(new SaveFileTask(this, response))
                .execute();
    }
}
