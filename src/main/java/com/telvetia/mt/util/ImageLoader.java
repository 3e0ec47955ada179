/*
 * Loads bitmaps from URLs into ImageViews with two cache levels: an access-ordered map of up to
 * 100 bitmaps per loader, whose evicted entries move into a static map of soft references shared
 * by every loader. displayImage serves cache hits at once and otherwise calls loadImage, which
 * downloads on the calling thread or starts an AsyncTask, depending on the load strategy. With the
 * CORRECT strategy the view shows a placeholder AsyncDrawable that points to its task, so a later
 * request can cancel a download for another URL or skip a duplicate. Each displayImage call with a
 * URL pushes a full cache clear back by ten seconds.
 */
package com.telvetia.mt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * 이미지 비동기 로더 클래스
 */
public class ImageLoader {
    // Static Sections
    private static final String TAG = "k";
    /**
     * Static, so setDecodeOptions on any loader changes decoding of downloads and placeholders for
     * all loaders; null means BitmapFactory defaults.
     */
    private static BitmapFactory.Options decodeOptions;
    private static final int MAX_MEMORY_ENTRIES = 100;
    private static final int CLEAR_DELAY_MS = 10000;

    /**
     * Second cache level, shared across loaders; it receives only bitmaps evicted from a memory
     * cache and lets the garbage collector reclaim them under memory pressure.
     */
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            MAX_MEMORY_ENTRIES / 2);

    public enum LoadStrategy {
        NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
    }

    private LoadStrategy loadStrategy = LoadStrategy.CORRECT;
    private OnImageLoadedListener listener = null;
    private Context context;

    /**
     * The third constructor argument true makes the order follow access, so the eldest entry is
     * the least recently used one.
     */
    private final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(
            MAX_MEMORY_ENTRIES / 2, 0.75f, true) {

        private static final long serialVersionUID = -5770230260697016332L;

        @Override
        protected boolean removeEldestEntry(
                Map.Entry<String, Bitmap> eldest) {
            // Called after each put: the 101st entry pushes out the least recently used bitmap,
            // which is kept softly instead of being dropped.
            if (size() > MAX_MEMORY_ENTRIES) {
                softCache.put(eldest.getKey(),
                        new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            } else {
                return false;
            }
        };
    };
        /**
         * The no-argument Handler binds to the Looper of the constructing thread, so an
         * ImageLoader must be created on a thread that has one, such as the main thread.
         */
        private final Handler handler = new Handler();
        private final Runnable clearRunnable = new Runnable() {
            @Override
            public void run() {
                clearCache();
            }
        };

    /**
     * Constructor
     */
    public ImageLoader(Context context) {
        this.context = context;
    }

    private void cacheBitmap(String key, Bitmap bitmap) {
        // A null bitmap from a failed or cancelled download is never cached, so the next request
        // for that URL downloads again.
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    /**
     * 다른 URL을 받고 있는 작업이 있으면 취소한다.
     *
     * @return 새 다운로드가 필요하면 true
     */
    private static boolean cancelPotentialDownload(String url,
                                                   ImageView imageView) {
        // Only a view whose drawable is an AsyncDrawable carries a task, which happens with the
        // CORRECT strategy alone; for other strategies and plain bitmaps this returns true.
        BitmapDownloadTask bitmapDownloadTask = getDownloadTask(imageView);

        if (bitmapDownloadTask != null) {
            String bitmapUrl = bitmapDownloadTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloadTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }

        return true;
    }

    private void loadImage(String url, ImageView imageView, int resID) {
        // A null URL and a missing network both clear the view and report a null bitmap to the
        // listener without touching the cache; the network check is skipped when imageView is
        // null.
        if (url == null) {
            imageView.setImageDrawable(null);
            if (listener != null) {
                listener.onImageLoaded(imageView, null);
            }
            return;
        }
        if (imageView != null) {
            if (NetworkUtils.isConnected(context) == false) {
                imageView.setImageDrawable(null);
                if (listener != null) {
                    listener.onImageLoaded(imageView, null);
                }
                return;
            }
        }
        // A false result means the view is already downloading this URL, so nothing new starts.
        if (cancelPotentialDownload(url, imageView)) {
            switch (loadStrategy) {
                case NO_ASYNC_TASK:
                    // NO_ASYNC_TASK downloads and decodes on the calling thread and sets the
                    // bitmap directly.
                    Bitmap bitmap = downloadBitmap(url);
                    cacheBitmap(url, bitmap);
                    imageView.setImageBitmap(bitmap);
                    break;
                case NO_DOWNLOADED_DRAWABLE:
                    // NO_DOWNLOADED_DRAWABLE starts a task but leaves the view's drawable as it
                    // is, so the view has no task to cancel later and the result is applied
                    // whenever it arrives.
                    BitmapDownloadTask task = new BitmapDownloadTask(imageView);
                    imageView.setMinimumHeight(10);
                    try {
                        task.execute(url);
                    } catch (RejectedExecutionException e) {
                        cancelPotentialDownload(url, imageView);
                    }
                    break;
                case CORRECT:
                    task = new BitmapDownloadTask(imageView);
                    // CORRECT shows resID as a placeholder holding a weak reference to the task,
                    // which is how cancelPotentialDownload and onPostExecute find the task the
                    // view belongs to.
                    AsyncDrawable downloadedDrawable = new AsyncDrawable(
                            context, resID, task);
                    imageView.setImageDrawable(downloadedDrawable);
                    imageView.setMinimumHeight(10);
                    try {
                        task.execute(url);
                    } catch (RejectedExecutionException e) {
                        cancelPotentialDownload(url, imageView);
                    }
                    break;
            }
        }
    }

    private static BitmapDownloadTask getDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable downloadedDrawable = (AsyncDrawable) drawable;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }

    private Bitmap getFromCache(String url) {
        // First check memory cache
        synchronized (memoryCache) {
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                // Removing and re-inserting puts the URL at the most recent end of the map.
                memoryCache.remove(url);
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        }

        // If not found, check SoftReference cache
        SoftReference<Bitmap> bitmapRef = softCache.get(url);
        if (bitmapRef != null) {
            Bitmap bitmap = bitmapRef.get();
            // A soft hit is returned but not moved back into memoryCache.
            if (bitmap != null) {
                return bitmap;
            } else {
                // Remove the entry whose SoftReference has been cleared
                softCache.remove(url);
            }
        }

        return null;
    }

    /**
     * 일정 시간 후 캐시를 비우도록 예약한다.
     */
    private void scheduleClear() {
        // Each call drops the pending clear and schedules a new one, so calls at 0 s and 4 s lead
        // to one clear at 14 s.
        handler.removeCallbacks(clearRunnable);
        handler.postDelayed(clearRunnable, CLEAR_DELAY_MS);
    }

    /**
     * Clears the image cache used internally to improve performance. Note that
     * for memory efficiency reasons, the cache will automatically be cleared
     * after a certain inactivity delay.
     */
    public void clearCache() {
        // Both levels are emptied, and the soft level is shared, so this clears it for every
        // loader.
        memoryCache.clear();
        softCache.clear();
    }

    /**
     * 이미지 로딩
     */
    public void displayImage(String url, ImageView imageView, int resID) {
        if (StringUtils2.isEmpty(url)) {
            loadImage(null, imageView, resID);
        } else {
            scheduleClear();

            Bitmap bitmap = getFromCache(url);

            if (bitmap == null) {
                loadImage(url, imageView, resID);
            } else {
                // Cancels a download for another URL; in CORRECT mode the setImageBitmap below
                // also replaces the placeholder, so even a pending task for this same URL no
                // longer matches the view and its result is not applied.
                cancelPotentialDownload(url, imageView);
                imageView.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onImageLoaded(imageView, bitmap);
                }
            }
        }
    }

    /**
     * 이미지 다운로드 수행
     */
    Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        // Errors never reach the caller: an IOException, which includes a malformed URL, an
        // IllegalStateException or any other Exception is logged and null is returned.
        try {
            URL downloadURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadURL
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            int resCode = conn.getResponseCode();

            // Any response code other than 200 yields null without reading the body.
            if (resCode != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }

            InputStream inputStream = null;
            try {
                inputStream = conn.getInputStream();
                // The wrapper makes the decoder's skip requests go all the way unless the stream
                // ends.
                InputStream is = new SkippingInputStream(inputStream);
                bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                conn.disconnect();
            }
        } catch (final IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "I/O error while retrieving bitmap from " + url);
        } catch (final IllegalStateException e) {
            Logger.w(TAG, "Incorrect URL: " + url);
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "Error while retrieving bitmap from " + url);
        }

        return bitmap;
    }

    /**
     * 비트맵 다운로드 Task
     */
    class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        /**
         * The view is held weakly so a running download does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageReference;

        /**
         * Constructor
         */
        public BitmapDownloadTask(ImageView imageView) {
            imageReference = new WeakReference<ImageView>(imageView);
        }

        /**
         * 메인 스레드 외의 스레드에서 수행할 작업
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            // url is recorded here on the background thread and read again in onPostExecute to key
            // the cache.
            url = params[0];
            return downloadBitmap(url);
        }

        /**
         * 메인 스레드에서 수행할 작업
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            // The bitmap is cached even if the view has moved on to another URL, so a later
            // request for it is served from memory.
            cacheBitmap(url, bitmap);

            if (imageReference != null) {
                ImageView imageView = imageReference.get();
                BitmapDownloadTask bitmapDownloadTask = getDownloadTask(imageView);

                // Ensure the ImageView is still bound to this task
                // unless the strategy does not track tasks
                if ((this == bitmapDownloadTask)
                        || (loadStrategy != LoadStrategy.CORRECT)) {
                    // A view whose weak reference has been cleared gets nothing, and the listener
                    // is not called.
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onImageLoaded(imageView, bitmap);
                        }
                    }
                }
            }
        }
    }

    /**
     * 다운로드 수행할 드로어블 클래스
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapDownloadTask> taskReference;

        /**
         * Constructor
         */
        public AsyncDrawable(Context context, int resID,
                             BitmapDownloadTask downloadTask) {
            // The placeholder is decoded from resources with the shared decodeOptions each time a
            // CORRECT-mode download starts.
            super(BitmapFactory.decodeResource(context.getResources(), resID,
                    decodeOptions));
            // The task is held weakly so the drawable does not keep a finished task alive;
            // getTask() returns null once it is collected.
            taskReference = new WeakReference<BitmapDownloadTask>(downloadTask);
        }

        public BitmapDownloadTask getTask() {
            return taskReference.get();
        }
    }

    /**
     * 이미지 로딩 전략을 지정하고 캐시를 비운다.
     */
    public void setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        clearCache();
    }

    public void setListener(OnImageLoadedListener listener) {
        this.listener = listener;
    }

    public void setDecodeOptions(BitmapFactory.Options options) {
        decodeOptions = options;
    }

    static class SkippingInputStream extends FilterInputStream {
        public SkippingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            // A network stream's skip may return 0 before the end, so a single read() tells the
            // end of stream apart from a stall. With n = 100, if skip returns 60 and then 0, one
            // byte is read and counted, giving 61, and skipping continues until 100 or the end of
            // the stream.
            long total = 0;
            long cur;
            while (total < n) {
                cur = in.skip(n - total);
                if (cur == 0) {
                    if (read() < 0) {
                        break;
                    }
                    else {
                        cur = 1;
                    }
                }
                total += cur;
            }
            return total;
        }
    }

    /**
     * Receives null when the URL was empty, the network was down, or the download failed or was
     * cancelled.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }
}
