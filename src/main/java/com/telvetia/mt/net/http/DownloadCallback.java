package com.telvetia.mt.net.http;

import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the download result and passes responses on to SaveFileTask.
 */
class DownloadCallback implements Callback<ResponseBody> {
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
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onFailure(-1);
    }

    /**
     * Saving runs through BackgroundTask rather than inside this callback.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        new BackgroundTask()
                .setTask(new SaveFileTask(this, response))
                .execute();
    }
}
