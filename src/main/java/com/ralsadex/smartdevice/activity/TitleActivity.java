package com.ralsadex.smartdevice.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

/**
 * A screen with a title bar (back icon, title, right button) above its body. The subclass's
 * layout goes into the body, so the bar can be set before or after setContentView.
 */
public class TitleActivity extends BaseActivity {

    private View titleBar;
    private ImageView leftImageView;
    private TextView titleTextView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private FrameLayout bodyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls super's setContentView because the override below needs bodyLayout, which is
        // only found once this frame is set.
        super.setContentView(R.layout.activity_title);
        titleBar = findViewById(R.id.title_bar_layout);
        leftImageView = (ImageView) findViewById(R.id.title_left_iv);
        titleTextView = (TextView) findViewById(R.id.title_text_tv);
        rightTextView = (TextView) findViewById(R.id.title_right_tv);
        rightImageView = (ImageView) findViewById(R.id.title_right_iv);
        bodyLayout = (FrameLayout) findViewById(R.id.title_body_layout);
        // This is the default back action; setLeftButtonOnClickListener replaces it.
        leftImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                back();
            }
        });
    }

    /**
     * Valid only after this class's onCreate, because bodyLayout is null until then. Any earlier
     * body is removed first.
     */
    @Override
    public void setContentView(int layoutResID) {
        bodyLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, bodyLayout, true);
    }

    /**
     * Like every setter below, this needs the views found in onCreate.
     */
    public void setTitle(int resId, int color) {
        setTitle(getString(resId), color);
    }

    public void setTitle(String title, int color) {
        titleTextView.setText(title);
        titleTextView.setTextColor(color);
    }

    public void setTitleBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    /** 0 is transparent, 255 opaque. */
    public void setTitleAlpha(int alpha) {
        // mutate() keeps the alpha from reaching other views that share the same drawable. With no
        // background, nothing changes.
        Drawable background = titleBar.getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    /** Lays the picture behind the whole screen, so a transparent title bar shows it too. */
    public void setBodyImageResource(int resId) {
        ((View) titleBar.getParent()).setBackgroundResource(resId);
    }

    /** Shows the back icon; tapping it leaves the screen. */
    public void setBackIVisible(int resId) {
        leftImageView.setImageResource(resId);
        leftImageView.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonOnClickListener(OnSingleClickListener listener) {
        leftImageView.setOnClickListener(listener);
    }

    /** A text button on the right. */
    public void setRightButtonOnClickListener(int textResId, int textColor, OnSingleClickListener listener) {
        // The icon is hidden so that only one right button shows.
        rightImageView.setVisibility(View.GONE);
        rightTextView.setText(textResId);
        rightTextView.setTextColor(textColor);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(listener);
    }

    /** An icon button on the right when iconResId is set, else a text button. */
    public void setRightButtonOnClickListener(int textResId, int textColor, int iconResId, OnSingleClickListener listener) {
        // 0 is never a resource id, so it selects the text button.
        if (iconResId == 0) {
            setRightButtonOnClickListener(textResId, textColor, listener);
            return;
        }
        rightTextView.setVisibility(View.GONE);
        rightImageView.setImageResource(iconResId);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(listener);
    }

    public void setRightButtonGone() {
        // Hides both kinds of right button, whichever was set.
        rightTextView.setVisibility(View.GONE);
        rightImageView.setVisibility(View.GONE);
    }
}
