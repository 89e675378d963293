/*
 * Tests sharing a family between two accounts. Before each test the owner is logged in at home
 * with one appliance, and a second account is registered as the guest. ownersCode walks the owner
 * through the share tab to the invite screen and reads the code back out of its QR image with
 * ZXing. The guest joins either through the app's scanner, fed a camera frame carrying the code,
 * or directly through BLFamily. AccountTest.logIn switches accounts between steps, so each side
 * can check what the other's actions left on the family service, the home list and the member
 * list.
 */
package com.ralsadex.smartdevice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralsadex.smartdevice.activity.CaptureShareActivity;
import com.ralsadex.smartdevice.activity.ExitShareActivity;
import com.ralsadex.smartdevice.activity.HomeActivity;
import com.ralsadex.smartdevice.activity.ShareCodeActivity;
import com.ralsadex.smartdevice.activity.ShareDeviceActivity;
import com.ralsadex.smartdevice.activity.ShareMemberActivity;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.family.BLFamily;
import standin.Appliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing between an owner and a guest: invite code, joining by scan, members, quitting. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Account names; later logIns use the password abc123 for both of them.
     */
    private String owner;
    private String guest;
    /**
     * The owner's appliance, named Owner's AC, which sharing must carry over to the guest.
     */
    private Appliance appliance;

    @Before
    public void ownerWithAnAppliance() throws IOException {
        new DeviceTest().loggedInAtHome();
        // Read right after the setup, while the setup's account is the one logged in.
        owner = com.ralsadex.smartdevice.common.app.BLUserInfoUnits.getInstance().getAccount();
        appliance = DeviceTest.applianceInFamily("Owner's AC");
        guest = AccountTest.registered("abc123");
    }

    private static String string(int id) {
        return Screens.app().getString(id);
    }

    /** The code in the QR image the screen shows. */
    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // getPixels fills a width × height ARGB array row by row, the layout RGBLuminanceSource
        // expects; a 300×300 image gives 90000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The image is the app's own clean rendering, not a camera frame; without PURE_BARCODE the
        // finder misses about one code in fifty.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Selects a home tab by index (2 is the share tab, 0 the device list, as used here) and
     * settles so its content is loaded.
     */
    private static void tab(HomeActivity home, int index) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(index).select();
        Screens.settle(1000);
    }

    /** The owner's invite code, read from the QR image of the share screens. */
    private String ownersCode() throws Exception {
        // Logs the owner in first, so the helper works whichever account is current.
        AccountTest.logIn(owner, "abc123", true);
        HomeActivity home = DeviceTest.home();
        tab(home, 2);
        Screens.click(home, R.id.share_device_layout);
        Activity devices = Screens.settle(500);
        assertEquals(ShareDeviceActivity.class, devices.getClass());
        Screens.click(devices, R.id.share_tv);
        Activity share = Screens.settle(1000);
        assertEquals(ShareCodeActivity.class, share.getClass());
        // The QR image is decoded rather than the service queried, so the test checks what a
        // guest's camera would actually see.
        return decode((ImageView) share.findViewById(R.id.qr_code_iv));
    }

    @Test
    public void shareMyDevicesShowsTheFamilysInviteCode() throws Exception {
        AccountTest.logIn(owner, "abc123", true);
        HomeActivity home = DeviceTest.home();
        tab(home, 2);
        // Before anyone joins, the share tab counts one device and no members.
        assertEquals("1", ((TextView) home.findViewById(R.id.device_number_tv)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.member_number_tv)).getText().toString());
        Screens.click(home, R.id.share_device_layout);
        Activity devices = Screens.settle(500);
        ListView list = (ListView) devices.findViewById(R.id.dev_listView);
        // getView(0, null, list) builds row 0 fresh from the adapter, so its name is read without
        // depending on the list's laid-out children.
        assertEquals("Owner's AC", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.devName_tv)).getText().toString());
        Screens.click(devices, R.id.share_tv);
        Activity share = Screens.settle(1000);
        String family = BLFamilyManager.getInstance().getmFamilyId();
        String code = decode((ImageView) share.findViewById(R.id.qr_code_iv));
        // The decoded text must equal the invite QR string the family service gives for the
        // current family.
        assertEquals(BLFamily.getFamilyInviteQrCode(family).getQrcode(), code);
        ((ImageView) share.findViewById(R.id.qr_code_iv)).setImageDrawable(null);
        // The image was cleared first, so a matching code afterwards shows the reload button drew
        // it again.
        Screens.click(share, R.id.btn_reload);
        Screens.settle(1000);
        assertEquals(code, decode((ImageView) share.findViewById(R.id.qr_code_iv)));
    }

    /** The guest at home scans the code with the share tab's scan button. */
    private static HomeActivity scan(String code) throws Exception {
        // The scan starts from the home screen of whichever account is logged in.
        HomeActivity home = DeviceTest.home();
        tab(home, 2);
        Screens.click(home, R.id.title_right_iv);
        Activity capture = Screens.settle(500);
        assertEquals(CaptureShareActivity.class, capture.getClass());
        // The scanner's private camera is read by reflection, and a frame built for the code is
        // pushed into its preview callback. The frame is sized to the camera's preview size so the
        // decoder treats it as a real preview frame.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(FirstRunTest.frame(code, size.width, size.height));
        // Settles 1.5 s so the join finishes and its toast appears before the caller checks it.
        Screens.settle(1500);
        return home;
    }

    @Test
    public void joinAShareByScanningTheOwnersCode() throws Exception {
        String code = ownersCode();
        AccountTest.logIn(guest, "abc123", true);
        HomeActivity home = scan(code);
        // A first scan joins and shows the success toast.
        assertEquals(string(R.string.str_common_success), Screens.toast());
        tab(home, 0);
        // 5.5 s of settling gives the home list time to refresh and show the shared appliance,
        // marked with share flag 1.
        Screens.settle(5500);
        assertNotNull(DeviceTest.listed(appliance.did));
        assertEquals(1, DeviceTest.listed(appliance.did).getShareFlag());

        // Scanning the same code again is reported as already joined, and a code for an unknown
        // family fails, each with its own toast.
        scan(code);
        assertEquals(string(R.string.str_share_joined), Screens.toast());
        scan("family-invite:no-such-family");
        assertEquals(string(R.string.str_share_fail), Screens.toast());
    }

    @Test
    public void scanningAsksForTheCameraFirst() {
        HomeActivity home = (HomeActivity) AccountTest.logIn(guest, "abc123", true);
        // With the camera denied, tapping scan shows str_camera_error and requests the permission
        // instead of opening the scanner.
        shadowOf(Screens.app()).denyPermissions(Manifest.permission.CAMERA);
        tab(home, 2);
        Screens.click(home, R.id.title_right_iv);
        assertEquals(string(R.string.str_camera_error), Screens.toast());
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand with request code 1 and result 0 (PERMISSION_GRANTED);
        // Screens.settle leaves permission requests for the test to answer, so the scanner only
        // opens after this call.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(CaptureShareActivity.class, Screens.settle(500).getClass());
    }

    /** A finger swipes the list's first row to the left, and taps the row's delete item. */
    static void swipeDelete(ListView list) {
        // The first data row follows any header views, so its child index is the header count.
        View row = list.getChildAt(list.getHeaderViewsCount());
        // Starts at 80% of the list's width and drags 300 px left in two 150 px moves over 30 ms,
        // which opens the row's swipe menu; on a 480 px list the finger goes from 384 to 84.
        float x = list.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x - 300, y, 0));
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        Screens.settle(300);
    }

    @Test
    public void ownerListsAndRemovesTheGuest() throws Exception {
        String code = ownersCode();
        AccountTest.logIn(guest, "abc123", true);
        // The guest gets a nickname and joins through BLFamily without the scanner, giving the
        // owner's member list a known name to show.
        BLAccount.modifyUserNickname("Guest Gina");
        assertEquals(0, BLFamily.joinFamilyWithQrcode(code).getStatus());

        AccountTest.logIn(owner, "abc123", true);
        HomeActivity home = DeviceTest.home();
        tab(home, 2);
        Screens.settle(1000);
        // After one guest has joined, the owner's share tab counts one member.
        assertEquals("1", ((TextView) home.findViewById(R.id.member_number_tv)).getText().toString());
        Screens.click(home, R.id.share_member_layout);
        Activity members = Screens.settle(1000);
        assertEquals(ShareMemberActivity.class, members.getClass());
        ListView list = (ListView) members.findViewById(R.id.family_member_listView);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Guest Gina", ((TextView) row.findViewById(R.id.user_name_tv)).getText().toString());
        swipeDelete(list);
        // Removing a member asks for confirmation with str_share_member_delete.
        assertEquals(string(R.string.str_share_member_delete), Screens.alertMessage());
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.settle(1000);
        // Data rows are the adapter count minus header and footer views, and none may be left.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The family service also lists a single member once the guest is removed.
        assertEquals(1, BLFamily.getFamilyMemberInfos(BLFamilyManager.getInstance().getmFamilyId()).getMemberInfos().size());

        AccountTest.logIn(guest, "abc123", true);
        // Logged in again, the guest is left with a single family id.
        assertTrue(BLFamily.queryLoginUserFamilyIdList().getIdInfoList().size() == 1);
    }

    @Test
    public void guestQuitsTheShare() throws Exception {
        String code = ownersCode();
        // Read while the owner is still logged in, for the member count checked at the end.
        String family = BLFamilyManager.getInstance().getmFamilyId();
        AccountTest.logIn(guest, "abc123", true);
        assertEquals(0, BLFamily.joinFamilyWithQrcode(code).getStatus());
        HomeActivity home = DeviceTest.home();
        Screens.settle(1500);
        // On the guest's home list, a swipe-delete on the shared appliance opens
        // ExitShareActivity, listing the family's one device, instead of removing the row.
        swipeDelete((ListView) home.findViewById(R.id.dev_listview));
        Activity exit = Screens.settle(500);
        assertEquals(ExitShareActivity.class, exit.getClass());
        ListView devices = (ListView) exit.findViewById(R.id.familydev_listview);
        assertEquals(1, devices.getAdapter().getCount());
        Screens.click(exit, R.id.delete_tv);
        assertEquals(string(R.string.str_family_delete_confirm_msg), Screens.alertMessage());
        // Confirming quits the share: the exit page finishes, and after the list refreshes the
        // appliance is gone.
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.settle(1000);
        assertTrue(exit.isFinishing());
        Screens.settle(5500);
        assertNull(DeviceTest.listed(appliance.did));

        AccountTest.logIn(owner, "abc123", true);
        // Back as the owner, the family lists a single member again.
        assertEquals(1, BLFamily.getFamilyMemberInfos(family).getMemberInfos().size());
    }
}
