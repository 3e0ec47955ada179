package com.telvetia.mt.net.http;

import com.telvetia.mt.utils.BackgroundTask;

import okhttp3.ResponseBody;

import retrofit2.Response;

class SaveFileTask implements BackgroundTask.Task2 {
    final DownloadCallback downloadCallback;
    final Response response;

    SaveFileTask(DownloadCallback downloadCallback, Response response) {
        this.downloadCallback = downloadCallback;
        this.response = response;
    }

    @Override
    public void run() {
        // Error codes are -2 when saveToFile fails and otherwise the value of response.code().
        // DownloadCallback uses -1.
        if (response.isSuccessful()) {

            if (!downloadCallback.client.saveToFile((ResponseBody) response.body(), downloadCallback.path, downloadCallback.callback)) {
                downloadCallback.callback.onFailure(-2);
            }
        } else
            downloadCallback.callback.onFailure(response.code());
    }
}
