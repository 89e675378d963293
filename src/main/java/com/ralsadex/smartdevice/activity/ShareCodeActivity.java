/*
 * Shows an invite QR code for the current family and lets the user fetch it again. onCreate reads
 * the family ID from BLFamilyManager, then starts GenerateCodeTask on AirApplication's executor,
 * and the reload button starts a further run. The task requests the invite code through
 * BLFamily.getFamilyInviteQrCode off the UI thread, then stores it in qrCode and calls initView to
 * draw it as a bitmap. The fields qrCode and familyID are shared by the activity and its tasks,
 * and familyID can be rewritten from the background thread.
 */
package com.ralsadex.smartdevice.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.result.BLFamilyInviteQrcodeGetResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

public class ShareCodeActivity extends TitleActivity {
    private static final String TAG = "ShareCodeActivity";
    private ImageView qrcodeImageView;
    private Button reloadButton;

    /**
     * Starts empty, so the initView call in onCreate draws nothing; the image only appears after a
     * successful fetch sets this and calls initView again.
     */
    private String qrCode = "";
    private String familyID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_code);

        setTitle(R.string.str_share_code, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        // initData has to run before the task starts so that familyID already holds the manager's
        // current ID when doInBackground reads it.
        initData();
        initView();

        new GenerateCodeTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
    }

    private void findView() {
        qrcodeImageView = (ImageView) findViewById(R.id.qr_code_iv);
        reloadButton = (Button) findViewById(R.id.btn_reload);
    }

    private void setListener() {
        reloadButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Each click creates a new task with its own progress dialog, so repeated taps can
                // start overlapping requests.
                new GenerateCodeTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
            }
        });
    }

    private void initData() {
        familyID = BLFamilyManager.getInstance().getmFamilyId();
    }

    private void initView() {
        // TextUtils.isEmpty is true for both null and "", so an absent code leaves the image view
        // showing whatever it showed before.
        if (!TextUtils.isEmpty(qrCode)) {
            try {
                Bitmap bitmap = BLCommonUtils.qrCodeBitmap(qrCode);
                qrcodeImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GenerateCodeTask extends AsyncTask<String, Void, BLFamilyInviteQrcodeGetResult> {

        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(ShareCodeActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLFamilyInviteQrcodeGetResult doInBackground(String... params) {

            // The refresh only runs when no family ID was known, and the ID is reread only when
            // the refresh returns true; if the refresh fails, familyID stays empty and is still
            // passed to the request.
            if (TextUtils.isEmpty(familyID) && BLFamilyManager.getInstance().refreshFamilyAllInfo()) {
                familyID = BLFamilyManager.getInstance().getmFamilyId();
            }
            return BLFamily.getFamilyInviteQrCode(familyID);
        }

        @Override
        protected void onPostExecute(BLFamilyInviteQrcodeGetResult result) {
            super.onPostExecute(result);
            // Nothing is touched once the screen is finishing, as it is when the user leaves it
            // while the code is fetched.
            if (mBlProgressDialog == null || ShareCodeActivity.this.isFinishing()) {
                return;
            }
            mBlProgressDialog.dismiss();
            // Status 0 is the success case, so only then is the returned code stored and drawn.
            // Any other status logs the error code and message and shows the mapped error text,
            // and a null result shows the generic failure text.
            if (result != null && result.getStatus() == 0) {
                qrCode = result.getQrcode();
                initView();
            } else if (result != null) {
                BLLog.i(TAG, result.getError() + ": " + result.getMsg());
                BLCommonUtils.toastShow(ShareCodeActivity.this, BLErrCode.getErrorMsg(ShareCodeActivity.this, result.getError()));
            } else {
                BLCommonUtils.toastShow(ShareCodeActivity.this, R.string.str_common_fail);
            }

        }
    }
}
