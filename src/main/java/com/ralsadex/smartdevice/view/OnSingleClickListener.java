package com.ralsadex.smartdevice.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per interval, so a double tap acts once.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    /**
     * Starts at -INTERVAL so the first click always passes; the interval is kept per listener.
     */
    private long lastClickTime = -INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime does not jump with clock changes; a second click within 500 ms is
        // dropped.
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            doOnClick(v);
        }
    }

    public abstract void doOnClick(View v);
}
