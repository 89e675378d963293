/*
 * Each tapped item's index goes straight to the listener, and the dialog then closes. The optional
 * cancel button only closes it, and dismissListener hears every close.
 */
package com.ralsadex.smartdevice.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;

/**
 * A list of choices shown at the top of the screen, under the title bar's right button.
 */
public class BLListAlert {

    public interface OnItemClickLister {
        void onClick(int item);
    }

    /**
     * listener is called without a null check, so it must be given.
     */
    public static AlertDialog showTopAlert(Context context, String title, String[] items, String cancel,
                                           final OnItemClickLister listener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(which);
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(cancel)) {
            // A null button listener makes the cancel button just close the dialog.
            builder.setNegativeButton(cancel, null);
        }
        AlertDialog dialog = builder.create();
        // Runs on every close: an item tap, the cancel button or the back key.
        dialog.setOnDismissListener(dismissListener);
        // Placed at the top of the screen on its end side.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.END);
        dialog.show();
        return dialog;
    }
}
