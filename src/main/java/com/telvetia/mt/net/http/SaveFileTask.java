package com.telvetia.mt.net.http;

import com.telvetia.mt.utils.BackgroundTask;

import g.F;

import j.r;

class SaveFileTask implements BackgroundTask.Task2 {
    final DownloadCallback downloadCallback;
    final r response;

    SaveFileTask(DownloadCallback downloadCallback, r response) {
        this.downloadCallback = downloadCallback;
        this.response = response;
    }

    @Override
    public void run() {
        // Error codes are -2 when saveToFile fails and otherwise the value of response.b().
        // DownloadCallback uses -1.
        if (response.g()) {

            if (!downloadCallback.client.saveToFile((F) response.a(), downloadCallback.path, downloadCallback.callback)) {
                downloadCallback.callback.onError(-2);
            }
        } else
            downloadCallback.callback.onError(response.b());
    }
}
