package com.ralsadex.smartdevice.view.country;

import android.content.Context;

import com.ralsadex.smartdevice.common.CountryZipCodeProvider;

import java.util.Locale;

/**
 * Matches countries against a search text. prepare loads the country list off the main thread and
 * then runs onReady there too.
 */
public class SearchEngine {

    /**
     * onReady runs on the new thread, not the main one, so UI work in it must be posted.
     */
    public static void prepare(Context context, final Runnable onReady) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CountryZipCodeProvider.getInstance().getGroupedCountryMap();
                onReady.run();
            }
        }).start();
    }

    /** True when the name contains the lower-case query, or the code starts with it; "" matches all. */
    public static boolean match(String[] country, String query) {
        // Only the name is lower-cased, so the query must be lower case to match it; "+49" becomes
        // "49" and matches codes starting with 49.
        String text = query == null ? "" : query.trim().replace("+", "");
        return text.isEmpty() || country[0].toLowerCase(Locale.US).contains(text) || country[1].startsWith(text);
    }
}
