package com.telvetia.mt.net.http;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.BaseResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Hand-built multipart/form-data POST over HttpURLConnection. It runs either on a shared
 * single-thread executor or on the caller's thread.
 */
public class MultipartRequest {

    private static final String TAG = "d";

    /**
     * One worker thread, so asynchronous uploads run one at a time in submission order.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    /*
     * 플랫폼 기본 호스트 검증을 사용한다.
     */
    public final static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public interface UploadListener<T> {
        void onProgress(int totalSize, int size);

        void onFailure(String message, String tag);

        void onSuccess(T t, String tag);
    }

    /**
     * Set by cancel() from another thread. postMultipart checks it only once, before the output
     * stream is opened. After that point, cancelling works by disconnecting connection.
     */
    private volatile boolean cancelled = false;
    private volatile HttpURLConnection connection = null;

    private String sendRequest(String serverUrl, List<FileTransferClient.FilePart> files, Map params, List<String> types, UploadListener<BaseResponse> listener) throws Exception {
        HttpURLConnection conn = openConnection(serverUrl);

        return postMultipart(files, params, types, conn, listener);
    }

    /**
     * Writes the whole body, then returns the response text with each line ending in "\n". Any
     * failure, including a non-200 status, is rethrown after the streams and connection are
     * closed.
     */
    private String postMultipart(List<FileTransferClient.FilePart> files, Map params, List<String> types, HttpURLConnection conn, UploadListener<BaseResponse> listener) throws Exception {
        String boundary = "*****";
        String lineEnd = "\r\n";

        DataOutputStream os = null;
        InputStream fis = null;
        Exception retEx = null;
        StringBuilder sb = null;

        try {
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // Streams the body in 1024-byte chunks, so no Content-Length has to be known up front,
            // which matters for bitmap parts. This must be set before getOutputStream connects.
            conn.setChunkedStreamingMode(1024);
            // A cancel() that ran before this point stops the upload without connecting.
            if (cancelled) {
                throw new Exception("cancel");
            }

            // Published here so cancel() can disconnect mid-transfer.
            connection = conn;

            os = new DataOutputStream(conn.getOutputStream());
            // 일반적인 네이먼 인자 전달
            if (params != null) {
                for (Object key : params.keySet()) {
                    // writeBytes keeps only the low byte of each char, so keys, values and types
                    // written this way must be ASCII.
                    os.writeBytes(twoHyphens + boundary + lineEnd);
                    os.writeBytes("Content-Disposition: form-data; name=\""
                            + key + "\"" + lineEnd + lineEnd + params.get(key));
                    os.writeBytes(lineEnd);
                }
            }

            if (types != null) {
                for (String type : types) {
                    os.writeBytes(twoHyphens + boundary + lineEnd);
                    os.writeBytes("Content-Disposition: form-data; name=\"with\"" + lineEnd + lineEnd + type);
                    os.writeBytes(lineEnd);
                }
            }

            // 바이너리를 추가
            int totalSize = totalSize(files);
            int finished = 0;
            for (FileTransferClient.FilePart filepart : files) {
                os.writeBytes(twoHyphens + boundary + lineEnd);
                // Written as UTF-8 bytes, unlike the other headers, so non-ASCII field and file
                // names survive.
                os.write(("Content-Disposition: form-data; name=\"" + filepart.name + "\";filename=\"" + filepart.fileName + "\"" + lineEnd).getBytes("utf-8"));
                os.writeBytes(lineEnd);

                if (filepart.bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 0 has no effect.
                    filepart.bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    fis = new ByteArrayInputStream(bos.toByteArray());
                } else if (TextUtils.isEmpty(filepart.path))
                    fis = new ByteArrayInputStream(filepart.data);
                else {
                    if (filepart.path.startsWith("content://"))
                        fis = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(filepart.path));
                    else
                        fis = new FileInputStream(new File(filepart.path));
                }

                // A 2 MiB (2,097,152 bytes) buffer, allocated again for each part.
                byte[] buf = new byte[2 * 1024 * 1024];
                int len = fis.read(buf);
                while (len > 0) {
                    os.write(buf, 0, len);
                    finished+=len;
                    if(listener != null)
                        listener.onProgress(totalSize, totalSize > finished ? finished : totalSize);
                    len = fis.read(buf);
                }
                fis.close();

                os.writeBytes(lineEnd);
            }

            os.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            os.flush();
            // Sends the request and waits for the status line.
            int responseCode = conn.getResponseCode(); // 네트워크 요청 전송

            if (responseCode != HttpURLConnection.HTTP_OK) {
                // The status becomes the message, so a 500 reaches onFailure as "500".
                throw new Exception("" + responseCode);
            }

            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            BufferedReader reader = new BufferedReader(in);
            sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            reader.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            retEx = e;
        } finally {
            // Each close is guarded on its own because os, fis or conn may still be null here.
            try {
                os.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
        if (retEx != null)
            throw retEx;

        return sb == null ? null : sb.toString();
    }

    private static String encodeHangul(String contents) {
        char ch;
        String result = "";
        try {
            for (int i = 0; i < contents.length(); i++) {
                ch = contents.charAt(i);
                Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
                if (Character.UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock) ||
                        Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(unicodeBlock) ||
                        Character.UnicodeBlock.HANGUL_JAMO.equals(unicodeBlock))
                    result += URLEncoder.encode(Character.toString(ch), "utf-8").toLowerCase();
                else
                    result += Character.toString(ch);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
        return result.replaceAll(" ", "%20").replaceAll("\\n+", "%5Cn");
    }

    /**
     * 업로드할 파일의 총 용량. 프로그레스 표시용.
     */
    private int totalSize(List<FileTransferClient.FilePart> files) {
        int total = 0;
        for (FileTransferClient.FilePart filepart : files) {
            if (filepart.bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                filepart.bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                total += bos.size();
            } else if (TextUtils.isEmpty(filepart.path))
                total += filepart.data == null ? 0 : filepart.data.length;
            else {
                if (filepart.path.startsWith("content://")) {
                    try {
                        AssetFileDescriptor afd = TMTApplication.appContext.getContentResolver().openAssetFileDescriptor(Uri.parse(filepart.path), "r");
                        total += afd.getLength();
                        afd.close();
                    } catch (Exception e) {
                    }
                } else {
                    File file = new File(filepart.path);
                    if (file.exists())
                        total += file.length();
                }
            }
        }
        return total;
    }

    /**
     * Returns null if the URL is malformed or cannot be opened, and postMultipart then fails on
     * the null connection. The https branch only casts, so the default socket factory and hostname
     * verifier apply.
     */
    private HttpURLConnection openConnection(String serverUrl) {
        try {
            URL url = new URL(serverUrl);

            // 프로토콜이 https일때...
            if (url.getProtocol().toLowerCase().equals("https")) {
                return (HttpsURLConnection) url.openConnection();

            } else {
                return (HttpURLConnection) url.openConnection();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private final static String twoHyphens = "--";

    /**
     * Asynchronous upload with no types.
     */
    public static synchronized MultipartRequest upload(
            final UploadListener<BaseResponse> resultListener,
            final Map params,
            final List<FileTransferClient.FilePart> files, String url,
            final String tag) {
        return uploadAsync(resultListener, params, files, null, url, tag);
    }

    /**
     * Queues the upload on the single worker and returns at once, so the returned request can be
     * cancelled. onSuccess or onFailure runs on the worker thread and receives tag.
     */
    public static synchronized MultipartRequest uploadAsync(final UploadListener<BaseResponse> resultListener,
                                                            final Map params,
                                                            final List<FileTransferClient.FilePart> files,
                                                            final List<String> types,
                                                            final String url,
                                                            final String tag) {
        final MultipartRequest request = new MultipartRequest();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String ret = request.sendRequest(url, files, params, types, resultListener);

                    Logger.debug(TAG, "Request, ret : " + ret);
                    BaseResponse response = new Gson().fromJson(ret, BaseResponse.class);

                    resultListener.onSuccess(response, tag);

                } catch (Exception e) {
                    e.printStackTrace();
                    resultListener.onFailure(e.getMessage(), tag);
                }
            }
        });

        return request;
    }

    /**
     * Blocks the calling thread and reports no progress. Returns (false, null) on any failure.
     */
    public static Pair<Boolean, BaseResponse> uploadSync(final Map params,
                                                         final List<FileTransferClient.FilePart> files,
                                                         final String url,
                                                         final String tag) {
        final MultipartRequest request = new MultipartRequest();
        try {
            String ret = request.sendRequest(url, files, params, null, null);

            Logger.debug(TAG, "Request, ret : " + ret);
            return Pair.create(true, new Gson().fromJson(ret, BaseResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            return Pair.create(false, null);
        }
    }


    /**
     * Makes every later HttpsURLConnection use a TLS context built from the default trust managers
     * of the system key store. If this fails, the previous default stays.
     */
    public static void useSystemTrustManagers() {
        // 플랫폼 기본 인증서 검증을 사용한다.
        {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                TrustManager[] tmTrustMgr = tmf.getTrustManagers();

                SSLContext sc = SSLContext.getInstance("TLS");

                sc.init(null, tmTrustMgr, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 업로드 취소
     */
    public void cancel() {
        // Disconnecting makes a running write or read throw. postMultipart rethrows it, and
        // uploadAsync reports it through onFailure.
        Logger.debug(TAG, "cancel");
        cancelled = true;
        try {
            if (connection != null)
                connection.disconnect();
        } catch (Exception e) {
        }
    }
}
