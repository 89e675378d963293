package com.norvidor.lib.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told on the main thread when an image load ends; the bitmap is null when it failed.
 */
public class SimpleImageLoadingListener {

    /**
     * Does nothing here; override it to use the bitmap and to handle a null one.
     */
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
