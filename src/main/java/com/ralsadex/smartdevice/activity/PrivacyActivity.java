/*
 * Shows the privacy agreement in a WebView with a progress bar driven by load events. The GDPR
 * page is chosen when the stored area is "eu", and the general page otherwise. On agreement it
 * stores the privacy mark "1" in AirApplication.mBlSettingUnits and goes to LoginActivity; on
 * refusal it only shows a warning dialog. When opened with INTENT_NAME set to INTENT_APPSETTING,
 * the page is view-only, with both buttons hidden and a back arrow shown.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.http.data.BLApiUrls;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

/**
 * 隐私协议
 */
public class PrivacyActivity extends TitleActivity {
    private String intentName;
    private WebView privacyWebView;
    private ProgressBar progressBar;
    private Button agreeButton, disagreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // INTENT_NAME may be absent, leaving intentName null; initView guards with
        // TextUtils.isEmpty before comparing it.
        intentName = getIntent().getStringExtra("INTENT_NAME");
        setTitle(R.string.str_privacy_agreement, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        findView();
        setListener();
        initView();
        initData();
    }

    private void findView() {
        agreeButton = (Button) findViewById(R.id.btn_agree);
        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        privacyWebView = (WebView) findViewById(R.id.privacy_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }

    private void setListener() {
        agreeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The mark is saved before navigating. FLAG_ACTIVITY_CLEAR_TOP clears any
                // activities above an existing LoginActivity in the task, and back() is then
                // called on this screen.
                AirApplication.mBlSettingUnits.setPrivacyMark("1");
                Intent intent = new Intent();
                intent.setClass(PrivacyActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                back();
            }
        });
        disagreeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The listener is empty and only a confirm button is given, so closing the warning
                // leaves the user on this page with nothing recorded.
                BLAlert.OnAlertSelectId selectId = new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                    }
                };
                BLAlert.showAlert(PrivacyActivity.this, "", getString(R.string.str_privacy_warning), getString(R.string.str_common_confirm), null, selectId);
            }
        });
    }

    private void initView() {
        privacyWebView.getSettings().setJavaScriptEnabled(true);
        // The chrome client feeds each progress value, from 0 to 100, into the bar. The view
        // client shows the bar when a page starts and hides it when the page finishes.
        privacyWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        privacyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        // Any area other than exactly "eu" gets the general page.
        if (AirApplication.mBlSettingUnits.getArea().equals("eu")) {
            privacyWebView.loadUrl(BLApiUrls.TCL.PRIVACY_GDPR_URL);
        } else {
            privacyWebView.loadUrl(BLApiUrls.TCL.PRIVACY_URL);
        }
        // This runs after loadUrl, so the page loads the same way in both modes; only the visible
        // controls differ.
        if (!TextUtils.isEmpty(intentName) && intentName.equals("INTENT_APPSETTING")) {
            setBackIVisible(R.drawable.arrow_left);
            agreeButton.setVisibility(View.GONE);
            disagreeButton.setVisibility(View.GONE);
        }
    }

    private void initData() {

    }
}
