/*
 * Camera and decoding follow the screen's life: onResume opens the camera and starts the preview,
 * onPause closes it, and onDestroy stops the decoding thread. The surface callbacks keep the
 * current holder, so whichever of the camera and the surface is ready second attaches the preview
 * to the other. Each preview frame goes through onPreviewFrame to a single worker thread, and the
 * volatile decoding flag keeps one frame in work at a time. The found flag, reset on every resume,
 * makes sure OnDealQR runs at most once per resume, after the camera has already been closed.
 */
package com.ralsadex.smartdevice.scans.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.activity.TitleActivity;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A QR code scanner: while the screen is shown the camera's preview frames are decoded with ZXing,
 * and the first code read is handed once to OnDealQR on the main thread. The subclass's layout
 * holds the preview (capture_preview) and the hint and region lines. The caller asks for the
 * camera permission first.
 */
public abstract class CaptureBaseAcytivity extends TitleActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "CaptureBaseAcytivity";
    /**
     * One worker thread, so the shared reader is only ever used by one decode at a time.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Configured once in onCreate; decodeWithState reuses those hints for every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set on the main thread before a frame is queued and cleared on the worker in its finally
     * block; volatile so each thread sees the other's write.
     */
    private volatile boolean decoding;
    /**
     * Set on the main thread when a code is delivered; it stops both the queuing of new frames and
     * a second delivery.
     */
    private volatile boolean found;

    /**
     * Runs on the main thread, with the camera already released, so a subclass may finish or
     * restart the screen from here.
     */
    public abstract void OnDealQR(String qrCode);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are searched for, which narrows the work done on each frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Text held in byte mode is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The callback is hooked here, after the subclass's layout is inflated; a layout without
        // capture_preview gets no surface callbacks, so the preview is never attached.
        super.setContentView(layoutResID);
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        if (preview != null) {
            preview.getHolder().addCallback(this);
        }
    }

    /**
     * The layout must hold capture_hint_tv, or this line throws.
     */
    public void setHintText(String text) {
        ((TextView) findViewById(R.id.capture_hint_tv)).setText(text);
    }

    /**
     * The layout must hold capture_region_tv, or this line throws.
     */
    public void setRegionArea(String text) {
        ((TextView) findViewById(R.id.capture_region_tv)).setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that returning to the screen scans again after a code was already handled.
        found = false;
        try {
            camera = Camera.open();
            // The surface may not exist yet; surfaceCreated then attaches the preview when it
            // does.
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            BLLog.e(TAG, "camera: " + e);
            closeCamera();
            BLCommonUtils.toastShow(this, R.string.str_camera_error);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupts a decode in progress and drops any queued one; the executor takes no work
        // after this.
        decoder.shutdownNow();
        super.onDestroy();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping, so no further frame reaches onPreviewFrame
            // once the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling makes a second call a no-op and tells onResume's and surfaceCreated's checks
            // that no camera is open.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a later onResume can attach the preview to this surface.
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                BLLog.e(TAG, "preview: " + e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume does not attach a destroyed surface.
        surfaceHolder = null;
    }

    /** Decodes one frame (NV21) at a time; frames that come while one is decoded are dropped. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (found || decoding || data == null || cam == null) {
            return;
        }
        // The preview size is read for each frame; in NV21 the first width*height bytes are the
        // luma plane, for example 307200 bytes at 640x480, and only that plane is used.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before the task is queued, so frames arriving meanwhile are dropped by the check
        // above.
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole frame is the crop area, and the image is not mirrored.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    // Throws a ReaderException subclass when the frame holds no readable code.
                    final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    // The camera belongs to the main thread, so it is closed and the result
                    // delivered there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again here because a later frame can finish decoding before
                            // this runnable runs; isFinishing keeps a closing screen from getting
                            // the code.
                            if (!found && !isFinishing()) {
                                found = true;
                                closeCamera();
                                OnDealQR(result.getText());
                            }
                        }
                    });
                } catch (ReaderException | IllegalArgumentException e) {
                    // no code in this frame
                } finally {
                    // The reader is reset before decoding is cleared, so the next frame starts
                    // from a clean reader.
                    reader.reset();
                    decoding = false;
                }
            }
        });
    }
}
