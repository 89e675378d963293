package com.ralsadex.smartdevice.view;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * A list item listener that lets through one click per interval, so a double tap acts once.
 */
public abstract class OnItemSingleClickListener implements AdapterView.OnItemClickListener {
    private static final long INTERVAL = 500;
    /**
     * Starts at -INTERVAL so the first tap passes even when elapsedRealtime is still under 500 ms.
     */
    private long lastClickTime = -INTERVAL;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall clock changes; taps 300 ms apart act once, 500 ms apart
        // twice.
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            doOnClick(parent, view, position, id);
        }
    }

    public abstract void doOnClick(AdapterView<?> parent, View view, int position, long id);
}
