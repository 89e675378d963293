/*
 * Downloads pictures on a shared pool of two threads and posts each result to the main thread.
 * There, a listener gets the bitmap, which is null on failure, or else the view is set directly.
 * getInstence hands out one lazily made instance, so all callers share the pool.
 */
package com.ralsadex.smartdevice.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norvidor.lib.imageloader.core.listener.SimpleImageLoadingListener;
import com.ralsadex.smartdevice.http.HttpAccessor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from the web off the main thread and hands them to the listener on it.
 */
public class BLImageLoaderUtils {
    private static final String TAG = "BLImageLoaderUtils";
    private static BLImageLoaderUtils instance;
    /**
     * Two worker threads mean at most two downloads at once; later requests queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper, so listeners and view updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BLImageLoaderUtils() {
    }

    /**
     * synchronized keeps two first calls from creating two pools.
     */
    public static synchronized BLImageLoaderUtils getInstence(Context context) {
        if (instance == null) {
            instance = new BLImageLoaderUtils();
        }
        return instance;
    }

    public void displayImage(final String uri, final ImageView imageView, final SimpleImageLoadingListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This download runs on a pool thread, never on the main thread.
                final Bitmap bitmap = load(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a listener, the result is always passed on, even when null. Without
                        // one, a failed load leaves the view's current image in place.
                        if (listener != null) {
                            listener.onLoadingComplete(uri, imageView, bitmap);
                        } else if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        // An empty uri returns null at once, with no network call.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            // The address actually opened is whatever HttpAccessor.serverUrl returns for the uri.
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpAccessor.serverUrl(uri)).openConnection();
            // Ten-second connect and read limits bound how long a worker thread can be held.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // Any status other than 200 yields null instead of decoding an error body.
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? BitmapFactory.decodeStream(in) : null;
            } finally {
                // Disconnect runs after the stream closes, whether decoding succeeded or not.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every failure, including a bad URL or a timeout, ends as a logged null.
            BLLog.i(TAG, "cannot load " + uri + ": " + e);
            return null;
        }
    }
}
