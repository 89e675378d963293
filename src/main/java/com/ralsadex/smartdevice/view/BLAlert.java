/*
 * Every dialog here is built with setCancelable(false), so the back key does not close it and the
 * user must press a button. An empty or null title leaves the dialog without one. showCustomeAlert
 * and showDilog just forward to showAlert, so all three behave alike. showEditAlert reports the
 * trimmed field text to one of two listener methods, chosen by the button pressed.
 */
package com.ralsadex.smartdevice.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Confirmation and input dialogs. The first button reports 0, the second 1; a dialog whose second
 * text is empty has one button.
 */
public class BLAlert {

    /**
     * Receives 0 for the confirm button and 1 for the cancel button.
     */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    public interface BLEditDialogOnClickListener {
        void onClick(String text);

        void onClickCancel(String text);
    }

    /**
     * listener may be null; the buttons then only close the dialog.
     */
    public static AlertDialog showAlert(Context context, String title, String msg, String confirm,
                                        String cancel, final OnAlertSelectId listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(0);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // An empty or null cancel text adds no second button, so only 0 can ever be reported.
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(1);
                    }
                }
            });
        }
        // Builds and shows in one step, so the caller gets a dialog already on screen.
        return builder.show();
    }

    /**
     * Same dialog as showAlert, with the same arguments.
     */
    public static AlertDialog showCustomeAlert(Context context, String title, String msg, String confirm,
                                               String cancel, OnAlertSelectId listener) {
        return showAlert(context, title, msg, confirm, cancel, listener);
    }

    /**
     * Same dialog as showAlert, with the same arguments.
     */
    public static AlertDialog showDilog(Context context, String title, String msg, String confirm,
                                        String cancel, OnAlertSelectId listener) {
        return showAlert(context, title, msg, confirm, cancel, listener);
    }

    /**
     * A dialog with one text field holding text; hint is shown while it is empty. gravity places
     * the dialog on the screen.
     */
    public static AlertDialog showEditAlert(Context context, String title, int gravity, String hint, String confirm,
                                            String cancel, String text, final BLEditDialogOnClickListener listener) {
        // listener is used without a null check, so the caller must pass one.
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first: "  abc " arrives as "abc", and spaces alone
                        // arrive as "".
                        listener.onClick(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel still reports what was typed, trimmed the same way.
                        listener.onClickCancel(editText.getText().toString().trim());
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Created rather than shown, so the window's gravity can be set before it appears.
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(gravity);
        dialog.show();
        return dialog;
    }
}
