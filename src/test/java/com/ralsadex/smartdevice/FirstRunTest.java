/*
 * Walks a new user's first run of the app under Robolectric. It covers the loading screen copying
 * bundled scripts and UI files and asking for camera and storage, the region choice, activating a
 * company by a typed or scanned code, and the privacy screen. Each test checks the screen reached
 * and what was stored in AirApplication.mBlSettingUnits. Camera and storage are granted before
 * every test, and tests about the permission request deny them again first. toCompanyScreen is the
 * common path to the company screen, always choosing Europe. frame builds the preview image for
 * the scan test.
 */
package com.ralsadex.smartdevice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsadex.smartdevice.activity.AreaSelectActivity;
import com.ralsadex.smartdevice.activity.CaptureCompanyActivity;
import com.ralsadex.smartdevice.activity.LoadingActivity;
import com.ralsadex.smartdevice.activity.LoginActivity;
import com.ralsadex.smartdevice.activity.PrivacyActivity;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import cn.com.broadlink.sdk.BLLet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user's first run: region, company activation and privacy, up to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Code that activation accepts in these tests. Its files must appear under
     * BLStorageUtils.COMPANY_PATH.
     */
    static final String COMPANY = "ACME2024";
    /**
     * Order matters: the result arrays passed to onRequestPermissionsResult give camera first,
     * storage second.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void grant() {
        shadowOf(Screens.app()).grantPermissions(PERMISSIONS);
    }

    /**
     * True when any Robolectric log item under the tag begins with start. Used to read what the
     * region screen logged.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private static String string(int id) {
        return Screens.app().getString(id);
    }

    /** From a fresh install through the region screen to the company screen. */
    private static Activity toCompanyScreen() {
        // A fresh start with permissions granted lands on the region screen. Europe is picked, its
        // confirmation alert accepted, then confirm pressed.
        Screens.start(LoadingActivity.class);
        Activity area = Screens.settle(1500);
        Screens.click(area, R.id.european_layout);
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.click(area, R.id.confirm_tv);
        return Screens.settle(1500);
    }

    @Test
    public void freshStartCopiesTheBundledFilesAndAsksForCameraAndStorage() {
        // With both permissions denied, the bundled files must already exist when start returns,
        // before any wait. The permission request is only checked after settle.
        shadowOf(Screens.app()).denyPermissions(PERMISSIONS);
        Activity loading = Screens.start(LoadingActivity.class);
        assertTrue(new File(BLLet.Controller.queryScriptPath("0000000000000000000000007c500000")).isFile());
        assertTrue(new File(BLLet.Controller.queryScriptPath("000000000000000000000000d5500000")).isFile());
        assertTrue(new File(BLLet.Controller.queryUIPath(), "default_000000000000000000000000d9500000/zh-cn/app.html").isFile());
        assertTrue(new File(BLLet.Controller.queryUIPath(), "cordova.js").isFile());
        Screens.settle(500);
        assertArrayEquals(PERMISSIONS, shadowOf(loading).getLastRequestedPermission().requestedPermissions);

        // Camera granted but storage denied must keep the app on the loading screen and show the
        // denial toast.
        loading.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(LoadingActivity.class, Screens.settle(1000).getClass());
        assertEquals(string(R.string.str_permission_denied), Screens.toast());
    }

    @Test
    public void grantingBothPermissionsOpensTheRegionScreenOnce() {
        shadowOf(Screens.app()).denyPermissions(PERMISSIONS);
        Activity loading = Screens.start(LoadingActivity.class);
        Screens.settle(500);
        // The permissions are granted in the shadow as well as in the result, and the app then
        // comes back to the front. Counting AreaSelectActivity instances in
        // AirApplication.mActivityList shows the result and the return did not each open a region
        // screen.
        shadowOf(Screens.app()).grantPermissions(PERMISSIONS);
        loading.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Screens.comeBack();
        assertEquals(AreaSelectActivity.class, Screens.settle(1500).getClass());
        int regionScreens = 0;
        for (Activity activity : AirApplication.mActivityList) {
            regionScreens += activity instanceof AreaSelectActivity ? 1 : 0;
        }
        assertEquals(1, regionScreens);
    }

    @Test
    public void choosingARegionSavesItAndOpensTheCompanyScreen() {
        Activity company = toCompanyScreen();
        assertEquals(CaptureCompanyActivity.class, company.getClass());
        // Choosing Europe also sets the app-wide License and devPid_new, not only the stored area.
        assertEquals("eu", AirApplication.mBlSettingUnits.getArea());
        assertEquals("YOUR_EU_LICENSE", AirApplication.License);
        assertEquals("0000000000000000000000007a500000", AirApplication.devPid_new);
    }

    @Test
    public void regionReopenedFromLoginComesBack() {
        // The area is stored first and login started directly, skipping the first run.
        AirApplication.mBlSettingUnits.setArea("eu");
        Activity login = Screens.start(LoginActivity.class);
        Screens.click(login, R.id.region_tv);
        Activity area = Screens.settle(500);
        assertEquals(AreaSelectActivity.class, area.getClass());
        // confirming the stored region as it is keeps its package name
        Screens.click(area, R.id.confirm_tv);
        assertEquals(LoginActivity.class, Screens.settle(500).getClass());
        // The region screen logs its package line even when nothing changed.
        assertTrue(logged("AreaSelectActivity", "Update ApplicationID:com.eu.smartDevice "));
        Screens.click(login, R.id.region_tv);
        area = Screens.settle(500);
        // China is then chosen and confirmed. Login comes back with "cn" saved and its region
        // label updated.
        Screens.click(area, R.id.china_layout);
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.click(area, R.id.confirm_tv);
        assertEquals(LoginActivity.class, Screens.settle(500).getClass());
        assertEquals("cn", AirApplication.mBlSettingUnits.getArea());
        assertEquals(string(R.string.str_area_region_china), ((android.widget.TextView) login.findViewById(R.id.region_tv)).getText().toString());
    }

    @Test
    public void typedCompanyCodeActivatesTheCompany() {
        Activity company = toCompanyScreen();
        Screens.click(company, R.id.title_right_tv);
        // Entering the code in the alert must store it, place the five company files and open the
        // privacy screen.
        Screens.typeInAlert(COMPANY);
        Activity privacy = Screens.settle(3000);

        assertEquals(PrivacyActivity.class, privacy.getClass());
        assertEquals(COMPANY, AirApplication.mBlSettingUnits.getCompany());
        for (String name : new String[]{"aboutIcon.png", "loading_640x1136.png", "back_640x960.png", "privacy.html", "privacy_gdpr.html"}) {
            assertTrue(name, new File(BLStorageUtils.COMPANY_PATH, name).isFile());
        }
        // With the company's files present, the splash screen hides the logo view.
        Activity splash = Screens.start(LoadingActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.logo_iv).getVisibility());
    }

    @Test
    public void scannedCompanyCodeActivatesTheCompany() throws Exception {
        Activity company = toCompanyScreen();
        // The preview size is read from the activity's own camera, so the frame has the dimensions
        // the preview callback expects.
        Camera camera = ReflectionHelpers.getField(company, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(COMPANY, size.width, size.height));
        assertEquals(PrivacyActivity.class, Screens.settle(3000).getClass());
        assertEquals(COMPANY, AirApplication.mBlSettingUnits.getCompany());
    }

    @Test
    public void companyCodeChecks() {
        Activity company = toCompanyScreen();
        Screens.click(company, R.id.title_right_tv);
        // An empty code is refused with a toast.
        Screens.typeInAlert("");
        assertEquals(string(R.string.str_scan_empty_code), Screens.toast());

        Screens.click(company, R.id.title_right_tv);
        // An unknown code gives an error alert with a cancel button. Its positive button opens a
        // new company screen, finishes the old one and leaves the stored company empty.
        Screens.typeInAlert("NOSUCHCOMPANY");
        Screens.settle(1500);
        assertEquals(string(R.string.str_camer_error_code), Screens.alertMessage());
        assertEquals(string(R.string.str_common_cancel), Screens.alert().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Activity again = Screens.settle(500);
        assertEquals(CaptureCompanyActivity.class, again.getClass());
        assertTrue(company.isFinishing());
        assertEquals("", AirApplication.mBlSettingUnits.getCompany());
    }

    @Test
    public void agreeingToPrivacyLeadsToLoginFromNowOn() {
        // Agreeing stores privacy mark "1" and opens login.
        Activity privacy = Screens.start(PrivacyActivity.class);
        Screens.click(privacy, R.id.btn_agree);
        assertEquals(LoginActivity.class, Screens.settle(500).getClass());
        assertEquals("1", AirApplication.mBlSettingUnits.getPrivacyMark());

        // With the mark set, a company stored and the company folder created, activating again
        // skips privacy and goes straight to login.
        AirApplication.mBlSettingUnits.setCompany(COMPANY);
        new File(BLStorageUtils.COMPANY_PATH, "loading_640x1136.png").getParentFile().mkdirs();
        Activity company = toCompanyScreen();
        Screens.click(company, R.id.title_right_tv);
        Screens.typeInAlert(COMPANY);
        assertEquals(LoginActivity.class, Screens.settle(3000).getClass());
    }

    @Test
    public void privacyChecks() {
        Activity privacy = Screens.start(PrivacyActivity.class);
        Screens.click(privacy, R.id.btn_disagree);
        assertEquals(string(R.string.str_privacy_warning), Screens.alertMessage());
        // Accepting the disagree warning neither closes the privacy screen nor sets the mark.
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertFalse(privacy.isFinishing());
        assertFalse("1".equals(AirApplication.mBlSettingUnits.getPrivacyMark()));

        // Opened with the settings extra, the screen is view-only: agree and disagree hidden, the
        // back icon shown.
        Intent fromSettings = new Intent(Screens.app(), PrivacyActivity.class).putExtra("INTENT_NAME", "INTENT_APPSETTING");
        Activity readOnly = Screens.start(fromSettings);
        assertEquals(View.GONE, readOnly.findViewById(R.id.btn_agree).getVisibility());
        assertEquals(View.GONE, readOnly.findViewById(R.id.btn_disagree).getVisibility());
        assertEquals(View.VISIBLE, readOnly.findViewById(R.id.title_left_iv).getVisibility());
    }

    /** A camera preview frame (NV21) with the QR code of text in its middle. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 holds width*height luma bytes followed by half as many chroma bytes. A 640x480
        // frame is therefore 307200 + 153600 = 460800 bytes.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] data = new byte[width * height * 3 / 2];
        // Luma is set to white and chroma to the neutral 128, so the picture is plain white before
        // the code is drawn.
        Arrays.fill(data, 0, width * height, (byte) 255);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        // The 300x300 matrix is centred: for 640x480, left is 170 and top 90. width and height
        // must each be at least 300, or the indices fall outside the array.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only luma is written, set to 0 for each dark module of the QR code.
                    data[(top + y) * width + left + x] = 0;
                }
            }
        }
        return data;
    }
}
