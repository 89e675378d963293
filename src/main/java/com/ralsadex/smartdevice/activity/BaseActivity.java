package com.ralsadex.smartdevice.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralsadex.smartdevice.AirApplication;

/**
 * Base of every screen: it is kept in AirApplication.mActivityList while it lives, so the app can
 * finish all screens at once.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen added here is removed in onDestroy; otherwise the list would keep finished
        // screens alive.
        AirApplication.mActivityList.add(this);
    }

    @Override
    protected void onDestroy() {
        AirApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Leaves this screen; callers use it from worker threads too.
     */
    protected void back() {
        // finish() belongs on the UI thread, so a call from a worker is moved there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    void closeInputMethod() {
        // Does nothing when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
