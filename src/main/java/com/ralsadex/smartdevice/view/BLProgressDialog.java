/*
 * createDialog gives the spinner form, with the message shown only when it is not empty. toastShow
 * turns the same dialog into a notice: it hides the spinner, shows the icon and the text, and
 * dismisses the dialog after TOAST_TIME. The layout is built in code rather than inflated.
 */
package com.ralsadex.smartdevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A busy dialog with a spinner and an optional message. toastShow turns it into a short notice
 * with an icon that dismisses itself.
 */
public class BLProgressDialog extends Dialog {
    /**
     * Milliseconds the toastShow notice stays up.
     */
    private static final long TOAST_TIME = 1500;
    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView messageView;

    private BLProgressDialog(Context context, String msg) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels: at density 2.0 this gives 48 px of padding on each side.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        // Hidden until toastShow puts an icon in it.
        iconView.setVisibility(ImageView.GONE);
        messageView = new TextView(context);
        messageView.setText(msg);
        // An empty or null message hides the text line, leaving only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? TextView.GONE : TextView.VISIBLE);
        layout.addView(progressBar);
        layout.addView(iconView);
        layout.addView(messageView);
        setContentView(layout);
        // Touches outside do not close it; the back key still can, since the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }

    public static BLProgressDialog createDialog(Context context) {
        return createDialog(context, null);
    }

    public static BLProgressDialog createDialog(Context context, String msg) {
        return new BLProgressDialog(context, msg);
    }

    public void toastShow(String text, int iconResId) {
        progressBar.setVisibility(ProgressBar.GONE);
        iconView.setImageResource(iconResId);
        iconView.setVisibility(ImageView.VISIBLE);
        messageView.setText(text);
        messageView.setVisibility(TextView.VISIBLE);
        show();
        // The main looper lets the delay be posted from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be dismissed by the caller; it is then left as it is.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, TOAST_TIME);
    }
}
