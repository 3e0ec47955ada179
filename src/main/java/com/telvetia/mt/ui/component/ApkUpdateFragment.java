/*
 * Downloads an APK from the URL passed in the fragment arguments, saves it as MT.apk in the
 * configured download directory, and hands it to the system package installer through an
 * ACTION_VIEW intent. onCreate reads the argument first and then checks free space. On Android R
 * and later it starts the background task at once; on older versions it first requests
 * write-external-storage permission and starts the task only from the granted callback. The task
 * shows a progress dialog, streams the file while reporting percentages and records a result
 * state. On completion it shows an error toast or launches the installer, then finishes the host
 * activity in every case.
 */
package com.telvetia.mt.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.app.AppConfig;
import com.wemeets.meettalk.yura.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 앱 다운로드 fragment
 *
 */
public class ApkUpdateFragment extends BaseFragment {
    private static final String TAG = UpdateAgentActivity.class.getSimpleName();

    /**
     * Set by loadArguments before any download starts, then passed as the single parameter to
     * ApkDownloadTask.execute.
     */
    private String downloadUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before either branch below, since both hand downloadUrl to the task.
        loadArguments();
        // From Android R onward no storage permission is requested here; the space check and the
        // download run directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!StorageUtils.hasEnoughSpace()) {
                Toast.makeText(context, R.string.not_enough_space, Toast.LENGTH_SHORT).show();
                // Finishing the activity and returning keeps the task from starting when space is
                // short.
                getActivity().finish();
                return;
            }
            ApkDownloadTask apkDownloadTask = new ApkDownloadTask();
            apkDownloadTask.execute(downloadUrl);
        } else {
            // Before R nothing is fetched until the user grants access, because the download
            // starts only inside onGranted.
            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (!StorageUtils.hasEnoughSpace()) {
                        Toast.makeText(context, R.string.not_enough_space, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        return;
                    }
                    ApkDownloadTask apkDownloadTask = new ApkDownloadTask();
                    apkDownloadTask.execute(downloadUrl);
                }

                @Override
                public void onDenied() {
                    // On denial the caller receives RESULT_CANCELED and the activity closes
                    // without downloading.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    dialogManager.dismissProgress();
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void loadArguments() {
        // Requires the arguments bundle to carry the URL string under the key "DOWNURL".
        downloadUrl = getArguments().getString("DOWNURL");
    }

    /**
     * Runs the download off the main thread. doInBackground records its outcome in resultState,
     * and onPostExecute reads it on the main thread to choose between an error toast and launching
     * the installer.
     */
    private class ApkDownloadTask extends AsyncTask<String, String, String> {

        private static final int STATE_SUCCESS          = 0;
        private static final int STATE_CONNECTION_ERROR = 1;
        private static final int STATE_STORAGE_ERROR    = 2;

        /**
         * Starts as success and is overwritten only on failure, so a run that ends without an
         * exception or early return reports success.
         */
        int resultState = STATE_SUCCESS;

        @Override
        protected String doInBackground(String... sUrl) {
            BufferedInputStream input = null;
            OutputStream output = null;

            try {
                String fileUrl = sUrl[0];
                Logger.debug(TAG, "fileUrl : " + fileUrl);
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                // The connection is used only to read the content length; the bytes are read later
                // through a second stream from url.openStream().
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                final long fileLength = connection.getContentLength();

                // If the download directory cannot be created, the task ends with the storage
                // error before any file stream is opened.
                if(!FileUtils2.makeDirectory(AppConfig.Defaults.StoragePaths.downloadDir)) {
                    resultState = STATE_STORAGE_ERROR;
                    return null;
                }

                // Free space is checked against the reported length, and a getFreeSpace result of
                // -1 is also treated as a storage failure.
                if(!AppInfo.hasFreeSpace(fileLength) || AppInfo.getFreeSpace() == -1) {
                    resultState = STATE_STORAGE_ERROR;
                    return null;
                }
                // download the file
                input = new BufferedInputStream(url.openStream());
                // The target name is fixed, so each run overwrites the previous download, and
                // onPostExecute builds the same path to find it.
                output = new FileOutputStream(AppConfig.Defaults.StoragePaths.downloadDir + "MT.apk");

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                // fileLength is -1 when the server sends no length, which selects the second loop.
                // With a known length, progress is total*100/fileLength in long arithmetic; for
                // example, 3072 of 10240 bytes gives 30.
                if (fileLength > -1) {
                    while (total < fileLength) {
                        count = input.read(data);
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / fileLength));

                        output.write(data, 0, count);
                    }
                } else if (fileLength == -1) {
                    //when file length is not found
                    while ((count = input.read(data)) != -1) {
                        // Without a length, progress stays at 0 while copying. The publish after
                        // the loop reports 100, since it divides total by itself.
                        total += count;
                        // publishing the progress....
                        publishProgress("" + 0);
                        output.write(data, 0, count);
                    }
                    publishProgress("" + (int) ((total * 100) / total));
                }
                // Closes the streams on the normal path; the finally block closes them again for
                // runs that leave by exception or early return, and ignores any IOException.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Any exception, including a malformed URL or an I/O error while reading or
                // writing, is reported as a connection error.
                resultState = STATE_CONNECTION_ERROR;
                if (Logger.isDebuggable()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }
            // The String result is always null; the outcome travels only through resultState.
            return null;
        }

        /**
         * 다운로드 완료후 호출 한다.
         */
        @Override
        protected void onPostExecute(String result) {
            // Both error states return RESULT_CANCELED to the caller; success sets no result here.
            if (resultState == STATE_STORAGE_ERROR) {
                Toast.makeText(context, R.string.download_fail_storage, Toast.LENGTH_SHORT).show();
                getActivity().setResult(Activity.RESULT_CANCELED);
            } else if (resultState == STATE_CONNECTION_ERROR) {
                Toast.makeText(context, R.string.connection_fail, Toast.LENGTH_SHORT).show();
                getActivity().setResult(Activity.RESULT_CANCELED);
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    File file = new File(AppConfig.Defaults.StoragePaths.downloadDir, "MT.apk");
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    // Before N a plain file URI is passed to the installer.
                    File file = new File(AppConfig.Defaults.StoragePaths.downloadDir, "MT.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                }
            }
            publishProgress("" + 0);
            // Dismisses the dialog and finishes the activity on every outcome, success included,
            // after any installer intent has been sent.
            dialogManager.dismissProgress();

            getActivity().finish();
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // Progress arrives as a decimal string and is parsed back to an int percentage.
            dialogManager.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog before doInBackground starts, so progress updates have a dialog to
            // update.
            dialogManager.showProgress(context.getResources().getString(R.string.msg_upgrade_downloading), 1);
        }
    }
}
