/*
 * Scans a QR code and hands its text back to the activity that started this screen for a result.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.scans.activity.CaptureBaseAcytivity;

public class CaptureShareActivity extends CaptureBaseAcytivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_share);
        setTitle(R.string.str_scan, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        initData();
        initView();

    }

    private void initView() {
        setHintText(getString(R.string.str_scan_qrcode));
    }


    @Override
    public void OnDealQR(String qrCode) {

        // The code goes back under both "INTENT_CODE" and "INTENT_URL" with RESULT_OK, and the
        // screen closes after the first scan.
        Intent intent = new Intent();
        intent.putExtra("INTENT_CODE", qrCode);
        intent.putExtra("INTENT_URL", qrCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {

    }
}
