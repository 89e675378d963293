package com.ralsadex.smartdevice.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralsadex.smartdevice.R;

/**
 * Bottom menu to take a photo or choose one from the gallery; each button reports to the listener
 * by its id (choose_camera_btn, choose_gallery_btn, choose_cancel_btn) and closes the menu.
 */
public class ChoosePicPopwindow extends PopupWindow {

    public ChoosePicPopwindow(Activity activity, final View.OnClickListener listener) {
        // Full width, height of its content, and focusable so the window takes key input while
        // shown.
        super(activity.getLayoutInflater().inflate(R.layout.popwindow_choose_pic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the listener runs, so the menu is gone even when the listener
                // opens another screen.
                dismiss();
                listener.onClick(v);
            }
        };
        getContentView().findViewById(R.id.choose_camera_btn).setOnClickListener(click);
        getContentView().findViewById(R.id.choose_gallery_btn).setOnClickListener(click);
        getContentView().findViewById(R.id.choose_cancel_btn).setOnClickListener(click);
    }

    public void showWindow(View parent, String title) {
        // Anchored at the bottom of parent's window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
