package com.telvetia.mt.net.http;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.utils.ResultCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds upload and download calls from ApiService against the base URL given to the constructor.
 * The public call builders are synchronized on the instance.
 */
public class FileTransferClient {

    private Retrofit retrofit;

    public FileTransferClient(String baseUrl) {
        new OkHttpClient().newBuilder();

        retrofit = new Retrofit.Builder()
                .baseUrl( baseUrl)
                .addConverterFactory( GsonConverterFactory.create())
                .build();
    }

    /**
     * Copies body into path in 4 KiB chunks and reports (fileSize, bytes so far) after each chunk.
     * Returns false on any failure during the copy. A failing close also returns false, even after
     * a full copy, because it reaches the outer catch. A path with no parent directory fails
     * inside the copy and returns false.
     */
    final synchronized boolean saveToFile(ResponseBody body, final String path, ResultCallback<Pair<Long, Long>> callback) {
        try {
            File filePath = new File(path);
            InputStream input = null;
            OutputStream output = null;

            try {
                if (!filePath.getParentFile().exists()) {
                    filePath.getParentFile().mkdirs();
                }

                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                input = body.byteStream();
                output = new FileOutputStream(filePath);
                while (true) {
                    int read = input.read(fileReader);
                    if (read == -1) {
                        // When fileSize is -1 the total is unknown, so one last report sends the
                        // byte count as both total and progress, e.g. (5120, 5120).
                        if (fileSize == -1) {
                            callback.onSuccess(Pair.create(fileSizeDownloaded, fileSizeDownloaded));
                        }
                        break;
                    }

                    output.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    if (callback != null)
                        callback.onSuccess(Pair.create(fileSize, fileSizeDownloaded));

                }

                output.flush();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;

            } finally {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each constructor sets exactly one of bitmap, data or path. The upload methods of
     * FileTransferClient read only data, while MultipartRequest handles all three.
     */
    public static class FilePart {
        String name;
        String fileName;
        Bitmap bitmap;
        String path;
        byte[] data;
        Object tag;

        public Object getTag() {
            return tag;
        }

        public FilePart setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public FilePart(String name, String fileName, Bitmap bitmap) {
            this.name = name;
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        public FilePart(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        public FilePart(String name, String fileName, String path) {
            this.name = name;
            this.fileName = fileName;
            this.path = path;
        }
    }

    /**
     * Returns the call without running it.
     */
    public synchronized Call<ResponseBody> fetchFile(
            String url) {
        return retrofit.create(ApiService.class).downloadFile(url);
    }

    /**
     * The result goes through DownloadCallback, which reports -1, -2 or the value from the failed
     * response.
     */
    public synchronized void downloadToFile(
            final String url,
            final String path,
            final ResultCallback<Pair<Long, Long>> callback) {
        retrofit.create(ApiService.class).downloadFileStream(url).enqueue(new DownloadCallback(this, path, callback));
    }

    public synchronized Call<BaseResponse> uploadFiles(
            final String regId,
            final List<FilePart> files) {
        final List<MultipartBody.Part> parts = new ArrayList<>();
        // Every part goes under the field name "files", and regId is sent as a separate part.
        for (int idx = 0; idx < files.size(); idx++) {
            String fileName = files.get(idx).fileName;
            // An empty name becomes <current millis>.temp.
            if (TextUtils.isEmpty(fileName))
                fileName = System.currentTimeMillis() + ".temp";
            try {
                // Percent-encoded as UTF-8, with spaces as "+", so "a b.jpg" becomes "a+b.jpg". If
                // encoding throws, the raw name is kept.
                fileName = URLEncoder.encode(fileName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The content type is guessed from the name's extension; an unknown type sends none.
            String contentType = URLConnection.guessContentTypeFromName(fileName);
            parts.add(MultipartBody.Part.createFormData("files", fileName,
                    RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, files.get(idx).data)));
        }

        final Map<String, RequestBody> params = new HashMap<>();
        params.put("regId", RequestBody.create(MultipartBody.FORM, regId));

        return retrofit.create(ApiService.class).uploadFiles(params, parts);
    }

    /**
     * Sends image.data under the field "file" with the name left unencoded, and passes the types
     * THUMB and MMS under "with".
     */
    public synchronized Call<BaseResponse> uploadImage(
            final String regId,
            final FilePart image) {
        String fileName = image.fileName;

        String contentType = fileName != null ? URLConnection.guessContentTypeFromName(fileName) : null;
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, image.data));
        final Map<String, RequestBody> params = new HashMap<>();
        params.put("regId", RequestBody.create(MultipartBody.FORM, regId));

        return retrofit.create(ApiService.class).uploadImageWithTypes(params, Arrays.asList("THUMB", "MMS"), part);
    }
}
