/*
 * Robolectric tests that drive the home screen's four tabs and the screens reached from the Me
 * tab, using the shared helpers in Screens and AccountTest. Before each test a company is
 * activated and a fresh account is registered, and most tests then log in through home() to reach
 * HomeActivity. The helpers select a tab, find the MeFragment among the attached fragments, build
 * one-colour PNG pictures, and answer the camera or gallery intents the app starts. Tests then
 * check visible views, toasts, alert text, the stored user info and the account state behind it.
 */
package com.ralsadex.smartdevice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.smartdevice.activity.AboutActivity;
import com.ralsadex.smartdevice.activity.ChangePwdActivity;
import com.ralsadex.smartdevice.activity.CityActivity;
import com.ralsadex.smartdevice.activity.CropActivity;
import com.ralsadex.smartdevice.activity.DestroyDataActivity;
import com.ralsadex.smartdevice.activity.HelpActivity;
import com.ralsadex.smartdevice.activity.HelpInfoActivity;
import com.ralsadex.smartdevice.activity.HomeActivity;
import com.ralsadex.smartdevice.activity.LoadingActivity;
import com.ralsadex.smartdevice.activity.LoginActivity;
import com.ralsadex.smartdevice.activity.PrivacyActivity;
import com.ralsadex.smartdevice.activity.RegisterCodeActivity;
import com.ralsadex.smartdevice.activity.SettingActivity;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.fragment.MeFragment;
import com.ralsadex.smartdevice.http.data.BLApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.family.BLFamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tabs and the Me tab: nickname, avatar, settings, about, help, destroying data. */
@RunWith(RobolectricTestRunner.class)
public class HomeMeTest {
    /**
     * Phone number of the account registered before each test; home(), the nickname check and the
     * verification-code lookup all log in or look up with it.
     */
    private String phone;

    /**
     * Runs before each test: companyActivated first, then the registration with password "abc123",
     * whose phone number is kept for the logins.
     */
    @Before
    public void loggedIn() throws IOException {
        new AccountTest().companyActivated();
        phone = AccountTest.registered("abc123");
    }

    private HomeActivity home() {
        // The cast assumes the login ends on HomeActivity; if it ends on any other screen, the
        // test fails here with a ClassCastException.
        return (HomeActivity) AccountTest.logIn(phone, "abc123", true);
    }

    /**
     * Resolves a string resource through the application from Screens.app(), so expected texts
     * follow the app's own resources.
     */
    private static String string(int id) {
        return Screens.app().getString(id);
    }

    private static String title(Activity activity) {
        // Every screen checked here shares the title bar view title_text_tv; an activity without
        // it fails with a NullPointerException.
        return ((TextView) activity.findViewById(R.id.title_text_tv)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Selects the tab as a tap on it does; answers the Me fragment when that tab is chosen. */
    private static void tab(HomeActivity home, int index) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // Settles for 300 so the page change and the title update have run before callers read the
        // pager or the title.
        Screens.settle(300);
    }

    private static MeFragment me(HomeActivity home) {
        // The Me tab is at index 3, and its fragment is looked up only after that tab is selected.
        tab(home, 3);
        // Returns the first MeFragment in the support fragment manager's list; if none is
        // attached, the AssertionError fails the test.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return (MeFragment) fragment;
            }
        }
        throw new AssertionError("no Me tab");
    }

    @Test
    public void homeTabsShowTheirPagesAndTitles() {
        HomeActivity home = home();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager);
        // Both arrays are indexed by tab position: device list, news, device share, Me; the right
        // title icon shows only on tabs 0 and 2.
        int[] titles = {R.string.str_dev_list, R.string.str_news, R.string.str_device_share, R.string.str_me};
        int[] rightIcon = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        // Walks from the last tab to the first, so tab 0 is checked after switching back to it
        // rather than only in its opening state.
        for (int i = 3; i >= 0; i--) {
            tab(home, i);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(string(titles[i]), title(home));
            assertEquals(rightIcon[i], visibility(home, R.id.title_right_iv));
        }
    }

    @Test
    public void backOnceShowsTheHintTwiceLeaves() {
        final HomeActivity home = home();
        // The first back press must not leave; it shows the str_common_exit hint as a toast
        // instead.
        home.onBackPressed();
        Screens.settle(100);
        assertEquals(string(R.string.str_common_exit), Screens.toast());
        // Screens.exitStatus runs the second back press and reports the status the process exits
        // with, which must be 0 for this normal exit.
        assertEquals(Integer.valueOf(0), Screens.exitStatus(new Runnable() {
            @Override
            public void run() {
                home.onBackPressed();
            }
        }));
        Screens.settle(100);
        assertTrue(home.isFinishing());
    }

    @Test
    public void setTheNickname() {
        HomeActivity home = home();
        MeFragment me = me(home);
        // An empty nickname is refused with the str_me_empty_name toast, and the dialog is opened
        // again for the valid name.
        me.getView().findViewById(R.id.userName_layout).performClick();
        Screens.typeInAlert("");
        assertEquals(string(R.string.str_me_empty_name), Screens.toast());

        me.getView().findViewById(R.id.userName_layout).performClick();
        Screens.typeInAlert("Alice");
        Screens.settle(500);
        // The name is checked in three places: the Me view, the local BLUserInfoUnits record, and
        // a fresh BLAccount.login, which shows the change reached the account and not only the
        // screen.
        assertEquals("Alice", ((TextView) me.getView().findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("Alice", BLUserInfoUnits.getInstance().getNickname());
        assertEquals("Alice", BLAccount.login(phone, "abc123").getNickname());
    }

    private static byte[] picture(int color) {
        // Builds a 300 by 200 picture of one colour, so any pixel of a cropped or scaled copy
        // still has that colour; PNG is lossless, so the quality value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the avatar and a button of the picture menu; answers the intent the app started. */
    private static Intent chooseAvatar(HomeActivity home, MeFragment me, int button) {
        // Registers a camera activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so
        // the capture intent resolves to an activity.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(Screens.app().getPackageManager()).addResolveInfoForIntent(capture, camera);
        me.getView().findViewById(R.id.user_icon_iv).performClick();
        // Reads the fragment's private popupWindow field by reflection; renaming that field breaks
        // this helper.
        PopupWindow menu = ReflectionHelpers.getField(me, "popupWindow");
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(button).performClick();
        // The intent started for a result is returned so the test can answer it with
        // receiveResult, which routes the answer back to the request.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /** Confirms the crop and waits for the upload; answers the avatar view. */
    private static ImageView cropAndUpload(MeFragment me) {
        // After the picture result, the app is expected to have opened CropActivity;
        // title_right_tv confirms the crop, and settle(2000) leaves time for the upload.
        Activity crop = Screens.settle(500);
        assertEquals(CropActivity.class, crop.getClass());
        Screens.click(crop, R.id.title_right_tv);
        Screens.settle(2000);
        return (ImageView) me.getView().findViewById(R.id.user_icon_iv);
    }

    @Test
    public void setTheAvatarFromTheGallery() {
        HomeActivity home = home();
        MeFragment me = me(home);
        Intent pick = chooseAvatar(home, me, R.id.choose_gallery_btn);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registers a red PNG stream under a content URI, so the app can open the URI the gallery
        // result returns.
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(Screens.app().getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(picture(Color.RED)));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

        ImageView avatar = cropAndUpload(me);
        // An icon path containing "/usericon/" shows that the uploaded avatar's path was stored in
        // the user info.
        assertTrue(BLUserInfoUnits.getInstance().getIconpath().contains("/usericon/"));
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The avatar is shown 160 pixels wide; (80, 80) lies inside it, and because the source is
        // one colour that pixel must be red.
        assertEquals(160, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(80, 80));
    }

    /** The phone's media store as far as a camera app's output file needs it. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void setTheAvatarFromTheCamera() throws IOException {
        // The provider is registered under MediaStore.AUTHORITY before the home screen starts, so
        // media store calls made during the flow reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        HomeActivity home = home();
        MeFragment me = me(home);
        Intent take = chooseAvatar(home, me, R.id.choose_camera_btn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // Writes the blue picture to takeicon_tmp.png in CACHE_PATH; the result below carries no
        // data, so the blue avatar can come only from this file.
        try (FileOutputStream out = new FileOutputStream(new File(BLStorageUtils.CACHE_PATH, "takeicon_tmp.png"))) {
            out.write(picture(Color.BLUE));
        }
        shadowOf(home).receiveResult(take, Activity.RESULT_OK, null);

        Bitmap shown = ((BitmapDrawable) cropAndUpload(me).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(80, 80));
    }

    @Test
    public void settingsRowsAndTheDestroyRowOnlyInEurope() {
        home();
        Activity settings = Screens.start(SettingActivity.class);
        // Under the area set at login the destroy-data row is shown; after setArea("ab") a newly
        // started settings screen hides it.
        assertEquals(View.VISIBLE, visibility(settings, R.id.destroy_data_layout));
        Screens.click(settings, R.id.change_password_layout);
        assertEquals(ChangePwdActivity.class, Screens.settle(300).getClass());
        // Finishes the password screen and settles so settings is the current screen again before
        // the next row is clicked.
        Screens.current().finish();
        Screens.settle(300);
        Screens.click(settings, R.id.privacy_agreement_layout);
        Activity privacy = Screens.settle(300);
        assertEquals(PrivacyActivity.class, privacy.getClass());
        // The privacy screen opened from settings hides its agree button.
        assertEquals(View.GONE, visibility(privacy, R.id.btn_agree));
        privacy.finish();
        Screens.settle(300);
        Screens.click(settings, R.id.destroy_data_layout);
        assertEquals(DestroyDataActivity.class, Screens.settle(300).getClass());

        AirApplication.mBlSettingUnits.setArea("ab");
        Activity other = Screens.start(SettingActivity.class);
        assertEquals(View.GONE, visibility(other, R.id.destroy_data_layout));
    }

    @Test
    public void aboutShowsTheVersionTheCompanyPictureAndTheServer() throws IOException {
        // The about picture is written to COMPANY_PATH before login and before the about screen
        // starts, so the screen can find the file.
        try (FileOutputStream out = new FileOutputStream(new File(BLStorageUtils.COMPANY_PATH, "aboutIcon.png"))) {
            out.write(picture(Color.GREEN));
        }
        home();
        Activity about = Screens.start(AboutActivity.class);
        Screens.settle(1000);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.appVersion_tv)).getText().toString());
        assertNotNull(((ImageView) about.findViewById(R.id.aboutIcon_iv)).getDrawable());
        // The expected server text comes from the same BLCommonUtils.parseHostGetIPAddress call on
        // BACKSTAGE_SERVER_URL, so it follows whatever that URL is.
        assertEquals(BLCommonUtils.parseHostGetIPAddress(BLApiUrls.BACKSTAGE_SERVER_URL),
                ((TextView) about.findViewById(R.id.backServer_tv)).getText().toString());
    }

    @Test
    public void helpListsTheEntriesAndOpensOne() {
        // The help screen is started without logging in.
        Activity help = Screens.start(HelpActivity.class);
        ListView list = (ListView) help.findViewById(R.id.help_listView);
        assertEquals(string(R.string.str_help_1), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.helpInfo_tv)).getText().toString());
        // Position 2 is the third entry, so the info screen must show the str_help_3 title and its
        // message.
        list.performItemClick(null, 2, 2);
        Activity info = Screens.settle(300);
        assertEquals(HelpInfoActivity.class, info.getClass());
        assertEquals(string(R.string.str_help_3), ((TextView) info.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(string(R.string.str_help_3_msg), ((TextView) info.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void destroyTheCloudData() {
        home();
        // Right after login the user has exactly one family; destroying the cloud data must leave
        // none.
        assertEquals(1, BLFamily.queryLoginUserFamilyIdList().getIdInfoList().size());
        Activity destroy = Screens.start(DestroyDataActivity.class);
        Screens.click(destroy, R.id.btn_destroy);
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.settle(500);
        assertEquals(0, BLFamily.queryLoginUserFamilyIdList().getIdInfoList().size());
        assertEquals(string(R.string.str_me_init_accout_msg), Screens.alertMessage());
        // The negative button of the follow-up alert is the one that leads back to the login
        // screen.
        Screens.clickAlert(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class, Screens.settle(500).getClass());
    }

    @Test
    public void destroyTheAccount() {
        home();
        Activity destroy = Screens.start(DestroyDataActivity.class);
        Screens.click(destroy, R.id.btn_destroy_account);
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        // Destroying the account goes through a verification-code screen; Screens.code(phone)
        // supplies the code sent to this phone.
        Activity code = Screens.settle(1000);
        assertEquals(RegisterCodeActivity.class, code.getClass());
        assertEquals(string(R.string.str_me_destroy_cloud_data), title(code));
        ((EditText) code.findViewById(R.id.code_view)).setText(Screens.code(phone));
        Screens.click(code, R.id.btn_complete);
        assertEquals(LoginActivity.class, Screens.settle(1000).getClass());
        // With false as the third argument, logIn is expected to stay on LoginActivity, and the
        // toast shows the account no longer exists.
        assertEquals(LoginActivity.class, AccountTest.logIn(phone, "abc123", false).getClass());
        assertEquals(string(R.string.str_err_account_not_exist), Screens.toast());
    }

    @Test
    public void expiredSessionLandsOnTheLoginScreen() {
        // Stores a local login with a session the backend is expected to reject; the loading
        // screen must then route to login and clear the stored session to "".
        BLUserInfoUnits.getInstance().login("someone", phone, "expired-session", "", "", phone, "86", true);
        Screens.start(LoadingActivity.class);
        assertEquals(LoginActivity.class, Screens.settle(2000).getClass());
        assertEquals("", BLUserInfoUnits.getInstance().getLoginsession());
    }

    @Test
    public void locationScreenShowsThePlace() {
        // Location permissions and a last known GPS fix are set before CityActivity starts, so the
        // location button can read them.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) Screens.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity city = Screens.start(CityActivity.class);
        Screens.click(city, R.id.btn_getlocation);
        Screens.settle(300);
        String text = ((TextView) city.findViewById(R.id.location_tv)).getText().toString();
        // The shown text must begin with the labelled latitude and longitude set above; the
        // assertion message prints the whole text on failure.
        assertTrue(text, text.startsWith("纬度：22.54\t经度:114.06"));
        city.finish();
        Screens.settle(300);
        // No location listener may remain after the screen closes, so the screen must remove its
        // update listeners when it finishes.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
