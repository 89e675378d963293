/*
 * Shows the picture to crop and, on confirm, returns a square cut from it. onCreate decodes the
 * temp photo file, scaled down near 800x800, or else reads the intent's Uri at full size. It cuts
 * the largest centred square into the cropped field. The confirm button saves that square as
 * crop_tmp.png in the cache folder and finishes with RESULT_OK.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLBitmapUtils;
import com.ralsadex.smartdevice.common.BLFileUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at INTENT_TAKEPHOTO_TMP (else the one the intent's Uri names) to its centred
 * square. Confirm answers RESULT_OK with
 * the cropped file's path in INTENT_CROPPHOTOPATH.
 */
public class CropActivity extends TitleActivity {
    /**
     * The centred square shown on screen and saved on confirm; it stays null when nothing could be
     * decoded.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setTitle(R.string.str_crop_title, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        String path = getIntent().getStringExtra("INTENT_TAKEPHOTO_TMP");
        // A missing extra skips the file, and an unreadable file also yields null, so both fall
        // through to the Uri below.
        Bitmap bitmap = path == null ? null : BLBitmapUtils.getBitmapFromFile(new File(path), 800, 800);
        if (bitmap == null && getIntent().getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                // IOException covers an unopenable Uri, and RuntimeException covers errors the
                // resolver throws; in both cases the screen stays empty.
                BLLog.i("CropActivity", "cannot read " + getIntent().getData() + ": " + e);
            }
        }
        if (bitmap != null) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // For a 1500x1000 picture, size is 1000 and the cut starts at (250, 0), so equal
            // margins go from the longer side.
            cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
            ((ImageView) findViewById(R.id.crop_iv)).setImageBitmap(cropped);
        }
        setRightButtonOnClickListener(R.string.str_common_confirm, getResources().getColor(R.color.title_black), new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                // The file name is fixed, so each confirm overwrites the previous crop.
                File file = cropped == null ? null
                        : BLFileUtils.saveBitmapToFile(cropped, BLStorageUtils.CACHE_PATH, "crop_tmp.png");
                // An empty path, not a missing extra, tells the caller that there is no crop, yet
                // the result is still RESULT_OK.
                intent.putExtra("INTENT_CROPPHOTOPATH", file == null ? "" : file.getPath());
                // The result must be set before back() finishes the screen, or the caller would
                // not receive it.
                setResult(RESULT_OK, intent);
                back();
            }
        });
    }
}
