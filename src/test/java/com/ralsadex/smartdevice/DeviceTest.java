/*
 * Drives the app under Robolectric through the device list: adding an appliance by smart config
 * and by access-point mode, removing one, and leaving a shared one, with appliances made through
 * Appliance and families handled through BLFamily and BLFamilyManager. Before each test,
 * loggedInAtHome activates the company, grants location, turns GPS on, puts the phone on the home
 * Wi-Fi and logs in a newly registered user. After each action, Screens.settle waits the given
 * milliseconds and returns the activity then in front, which the next assertion checks. The
 * lengths of these waits therefore decide how far each flow gets. The static helpers read what the
 * app keeps in AirApplication.mDevList and in the home screen's list view.
 */
package com.ralsadex.smartdevice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsadex.smartdevice.activity.DeviceAPActivity;
import com.ralsadex.smartdevice.activity.DeviceAPConfigureActivity;
import com.ralsadex.smartdevice.activity.DeviceAPSwitchActivity;
import com.ralsadex.smartdevice.activity.DeviceAddActivity;
import com.ralsadex.smartdevice.activity.DeviceAddingActivity;
import com.ralsadex.smartdevice.activity.DeviceConfigureGuideActivity;
import com.ralsadex.smartdevice.activity.DeviceRenameActivity;
import com.ralsadex.smartdevice.activity.DeviceSearchActivity;
import com.ralsadex.smartdevice.activity.ExitShareActivity;
import com.ralsadex.smartdevice.activity.HomeActivity;
import com.ralsadex.smartdevice.activity.LoadingActivity;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.data.DeviceInfo;
import com.ralsadex.smartdevice.view.CircleProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import standin.Appliance;
import standin.Sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list, adding an appliance by smart config or access-point mode, removing one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * SSID that wifi() puts the phone on and Appliance.join uses. The add screens must show it as
     * the Wi-Fi name, and the app must hand it to the appliance.
     */
    static final String HOME_WIFI = "Home";
    /**
     * Pid given to appliances put straight into the family. A smart-config appliance powered on
     * with another pid is expected to end up listed with this one.
     */
    static final String NEW_PID = "0000000000000000000000007a500000";
    private String phone;

    /**
     * Every test starts here already logged in, with location granted, GPS enabled and the phone
     * on HOME_WIFI, so each flow needs no setup of its own.
     */
    @Before
    public void loggedInAtHome() throws IOException {
        // Runs AccountTest's company step as a plain call, so the company is activated before
        // anyone registers or logs in.
        new AccountTest().companyActivated();
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) Screens.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi(HOME_WIFI);
        phone = AccountTest.registered("abc123");
        AccountTest.logIn(phone, "abc123", true);
    }

    /** The phone is on that Wi-Fi network. */
    static void wifi(String ssid) {
        // ShadowWifiInfo.newInstance gives a WifiInfo whose SSID the shadow can set, which a plain
        // constructor call does not allow.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager manager = (WifiManager) Screens.app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setConnectionInfo(info);
        // An empty DhcpInfo is set with the connection, so code reading the WifiManager's DHCP
        // info gets this object.
        shadowOf(manager).setDhcpInfo(new android.net.DhcpInfo());
        // The connectivity service is also told the active network is a connected Wi-Fi network.
        // Code that checks connectivity and code that reads the SSID then agree. Calling wifi
        // again replaces both, which is how tests move the phone between the home network and a
        // hotspot.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** The app started again, remembered login: the home screen after the bundled files are copied. */
    static HomeActivity home() {
        // Starting from LoadingActivity runs the app's start-up path. The cast throws
        // ClassCastException if anything but the home screen is in front after 2000 ms.
        Screens.start(LoadingActivity.class);
        return (HomeActivity) Screens.settle(2000);
    }

    /**
     * Linear search by did, holding the lock on AirApplication.mDevList while walking it. Returns
     * null when no entry matches, which the removal test relies on.
     */
    static DeviceInfo listed(String did) {
        synchronized (AirApplication.mDevList) {
            for (DeviceInfo info : AirApplication.mDevList) {
                if (info.getBldnaDevice().getDid().equals(did)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** The status icon of the appliance's row in the device list. */
    static int statusIcon(HomeActivity home, String did) {
        // Only laid-out rows are children of the ListView, so child i is adapter position
        // getFirstVisiblePosition() + i. For example, with first visible position 2, child 0 is
        // item 2.
        ListView list = (ListView) home.findViewById(R.id.dev_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getFirstVisiblePosition() + i;
            Object item = list.getItemAtPosition(position);
            // Rows whose item is not a DeviceInfo, or belongs to another did, are skipped. When no
            // visible row matches, 0 is returned, which equals no drawable id.
            if (item instanceof DeviceInfo && ((DeviceInfo) item).getBldnaDevice().getDid().equals(did)) {
                ImageView status = (ImageView) row.findViewById(R.id.status_iv);
                // getCreatedFromResId gives the resource the drawable was loaded from, so it can
                // be compared with R.drawable.online or R.drawable.offline.
                return shadowOf(status.getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    /** An appliance of the user's family, on the home Wi-Fi, added as the app adds one. */
    static Appliance applianceInFamily(String name) {
        // The appliance is powered on and joined to the home network before it is registered. The
        // family must already be loaded, checked by the assertNotNull, and a status of 0 from
        // addDeviceToFamily is taken as success.
        Appliance appliance = Appliance.powerOn(NEW_PID, 20602);
        Appliance.join(HOME_WIFI, false);
        BLDNADevice device = new BLDNADevice();
        device.setDid(appliance.did);
        device.setPid(appliance.pid);
        device.setMac(appliance.mac);
        device.setType(appliance.type);
        device.setName(name);
        device.setKey(appliance.key);
        device.setId(appliance.terminalId);
        assertNotNull(BLFamilyManager.getInstance().getmFamilyAllInfo());
        assertEquals(0, BLFamilyManager.getInstance().addDeviceToFamily(device).getStatus());
        return appliance;
    }

    @Test
    public void deviceListShowsStateAndFollowsTheAppliance() {
        Appliance appliance = applianceInFamily("Bedroom");
        HomeActivity home = home();
        // Extra wait after home() so the device list is filled and each row's status is known
        // before checking it.
        Screens.settle(1500);
        assertEquals("Bedroom", listed(appliance.did).getFamilyModuleInfo().getName());
        assertEquals(R.drawable.online, statusIcon(home, appliance.did));

        // After the appliance is switched off, a 300-pixel downward drag on the list and a 4500 ms
        // wait must leave its row showing the offline icon.
        appliance.switchOff();
        ListView list = (ListView) home.findViewById(R.id.dev_listview);
        swipe(list, 0, 300);
        Screens.settle(4500);
        assertEquals(R.drawable.offline, statusIcon(home, appliance.did));
    }

    /** A finger moved over the list from its top row by dx, dy. */
    private static void swipe(ListView list, float dx, float dy) {
        // Starts on the second child when there are at least two, otherwise the first. x is at 80%
        // of the list width and y at the row's vertical middle. For a row with top 100 and height
        // 60, and dx 0, dy 300, the finger goes down at y 130, moves to 280 and then 430, and
        // lifts at 430.
        View row = list.getChildAt(list.getChildCount() > 1 ? 1 : 0);
        float x = list.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Event times of 0, 10, 20 and 30 ms make one continuous gesture. The short settle lets
        // the list handle it.
        Screens.settle(100);
    }

    /** From home, "+" and "Add device" to the Wi-Fi screen, with the home password typed. */
    private static Activity toWifiScreen(HomeActivity home) {
        // The right title icon opens a list dialog whose first item is taken as "Add device".
        Screens.click(home, R.id.title_right_iv);
        shadowOf(Screens.alert()).clickOnItem(0);
        Activity guide = Screens.settle(500);
        assertEquals(DeviceConfigureGuideActivity.class, guide.getClass());
        Screens.click(guide, R.id.btn_next);
        Activity add = Screens.settle(1500);
        assertEquals(DeviceAddActivity.class, add.getClass());
        // The add screen fills the Wi-Fi name itself from the network that wifi() set, so
        // HOME_WIFI is expected there untyped.
        assertEquals(HOME_WIFI, ((EditText) add.findViewById(R.id.wifi_name_tv)).getText().toString());
        ((EditText) add.findViewById(R.id.pwd_tv)).setText("secret");
        return add;
    }

    /** Names the appliance on the rename screen; answers the home screen that follows. */
    private static HomeActivity rename(Activity rename, String name) {
        // Fails at once if the flow did not reach the rename screen. The cast on return fails if
        // completing does not lead home.
        assertEquals(DeviceRenameActivity.class, rename.getClass());
        ((EditText) rename.findViewById(R.id.devname_tv)).setText(name);
        Screens.click(rename, R.id.btn_complete);
        return (HomeActivity) Screens.settle(2000);
    }

    @Test
    public void addAnApplianceBySmartConfig() {
        // This appliance is powered on but not joined to any network. Smart config must reach it
        // and hand it HOME_WIFI.
        Appliance appliance = Appliance.powerOn("00000000000000000000000099990000", 20604);
        Activity add = toWifiScreen(home());
        Screens.click(add, R.id.btn_connect);
        Activity rename = Screens.settle(4000);
        assertEquals(HOME_WIFI, appliance.getSsid());
        // Besides the SSID, the app must have set the appliance's devicetype to
        // AirApplication.devType_new during configuration.
        assertEquals(AirApplication.devType_new, appliance.get("devicetype"));
        HomeActivity home = rename(rename, "Living room");
        Screens.settle(1500);
        DeviceInfo info = listed(appliance.did);
        assertEquals("Living room", info.getFamilyModuleInfo().getName());
        // Stored with NEW_PID although the appliance was powered on with a different pid.
        assertEquals(NEW_PID, info.getBldnaDevice().getPid());
        assertEquals(R.drawable.online, statusIcon(home, appliance.did));
    }

    @Test
    public void smartConfigWithNoApplianceWaitingLeadsToAccessPointMode() {
        // No appliance is powered on, so the search cannot succeed.
        Activity add = toWifiScreen(home());
        Screens.click(add, R.id.btn_connect);
        Activity adding = Screens.settle(300);
        assertEquals(DeviceAddingActivity.class, adding.getClass());
        ((CircleProgressView) adding.findViewById(R.id.todo_progress)).setProgress(97);
        Screens.settle(2500);
        assertEquals(Screens.app().getString(R.string.str_add_fail_msg), Screens.alertMessage());
        // The alert's positive button switches to access-point mode, which must keep the home SSID
        // in its Wi-Fi field.
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Activity ap = Screens.settle(500);
        assertEquals(DeviceAPActivity.class, ap.getClass());
        assertEquals(HOME_WIFI, ((EditText) ap.findViewById(R.id.wifi_name_tv)).getText().toString());
    }

    /** Access-point mode from its first screen up to the configure screen, the phone on the hotspot. */
    private static Activity toApConfigure(Appliance appliance) {
        // home() first, so the app has started and is logged in. The AP screen is then opened
        // directly with the SSID and password extras the add flow would carry.
        home();
        Intent intent = new Intent(Screens.app(), DeviceAPActivity.class)
                .putExtra("INTENT_SSID", HOME_WIFI).putExtra("INTENT_SSID_PWD", "secret");
        Activity ap = Screens.start(intent);
        Screens.click(ap, R.id.next_tv);
        assertEquals(DeviceAPSwitchActivity.class, Screens.settle(300).getClass());
        // Putting the phone on the appliance's hotspot is what moves the switch screen on to the
        // configure screen within the 4000 ms wait.
        wifi(appliance.hotspot());
        Activity configure = Screens.settle(4000);
        assertEquals(DeviceAPConfigureActivity.class, configure.getClass());
        Screens.click(configure, R.id.next_tv);
        Screens.settle(1500);
        // Checked on the appliance's side: after Next, it has been handed the home network. The
        // configure screen is returned with its follow-up alert still showing.
        assertEquals(HOME_WIFI, appliance.getSsid());
        return configure;
    }

    @Test
    public void hotspotNamedWithoutAHyphenOpensTheConfigureScreen() {
        // No appliance is powered on here. The switch screen goes to configure for a hotspot name
        // with no hyphen in it.
        Intent intent = new Intent(Screens.app(), DeviceAPActivity.class)
                .putExtra("INTENT_SSID", HOME_WIFI).putExtra("INTENT_SSID_PWD", "secret");
        Activity ap = Screens.start(intent);
        Screens.click(ap, R.id.next_tv);
        assertEquals(DeviceAPSwitchActivity.class, Screens.settle(300).getClass());
        wifi("Air Conditioner");
        assertEquals(DeviceAPConfigureActivity.class, Screens.settle(4000).getClass());
    }

    @Test
    public void addAnApplianceByAccessPointMode() {
        Appliance appliance = Appliance.powerOnInApMode("00000000000000000000000099990000", 20604);
        toApConfigure(appliance);
        // Accepting the alert left by toApConfigure, then putting the phone back on HOME_WIFI,
        // lets the search find the appliance. The rename screen is expected within 5000 ms.
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.settle(500);
        wifi(HOME_WIFI);
        Activity rename = Screens.settle(5000);
        HomeActivity home = rename(rename, "Kitchen");
        Screens.settle(1500);
        assertEquals("Kitchen", listed(appliance.did).getFamilyModuleInfo().getName());
        assertEquals(R.drawable.online, statusIcon(home, appliance.did));
    }

    @Test
    public void accessPointNextButtonSearchesOnceBackOnTheHomeWifi() {
        Appliance appliance = Appliance.powerOnInApMode("00000000000000000000000099990000", 20604);
        Activity configure = toApConfigure(appliance);
        // With the phone still on the hotspot, Next only shows an alert again. Only after
        // wifi(HOME_WIFI) and a short wait does Next open the rename screen.
        Screens.alert().dismiss();
        Screens.click(configure, R.id.next_tv);
        assertTrue(Screens.alert().isShowing());
        Screens.alert().dismiss();
        wifi(HOME_WIFI);
        Screens.settle(600);
        Screens.click(configure, R.id.next_tv);
        assertEquals(DeviceRenameActivity.class, Screens.settle(1500).getClass());
    }

    @Test
    public void unsupportedApplianceStopsTheSearch() {
        // Joined to the home network like a supported appliance, but its type, 10001, is one the
        // search must refuse.
        Appliance appliance = Appliance.powerOn("00000000000000000000000099990000", 10001);
        Appliance.join(HOME_WIFI, false);
        // The search screen is opened directly with the mode, the appliance's did and its LAN
        // address as extras.
        Intent intent = new Intent(Screens.app(), DeviceSearchActivity.class).putExtra("INTENT_MODE", "Smart")
                .putExtra("INTENT_DEVICE_DIDS", appliance.did).putExtra("INTENT_DEVICE_ADDRESS", appliance.lanaddr);
        Activity search = Screens.start(intent);
        Screens.settle(1500);
        assertEquals(Screens.app().getString(R.string.str_add_not_support), Screens.alertMessage());
        Screens.settle(2500);
        // The private handler and runnable are read by reflection. Once the not-supported alert is
        // up, no scanRunnable may still be queued on the handler.
        android.os.Handler handler = ReflectionHelpers.getField(search, "mHandler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.<Runnable>getField(search, "scanRunnable")));
        // the user leaves the app and comes back to the alert: the finished search stays finished
        Screens.comeBack();
        Screens.settle(500);
        assertFalse(handler.hasCallbacks(ReflectionHelpers.<Runnable>getField(search, "scanRunnable")));
        // Accepting the alert must finish the search screen.
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.settle(300);
        assertTrue(search.isFinishing());
    }

    @Test
    public void removeAnApplianceOfTheOwnFamily() {
        Appliance appliance = applianceInFamily("Hall");
        HomeActivity home = home();
        Screens.settle(1500);
        // A swipe on an appliance of the user's own family must ask for delete confirmation.
        ShareTest.swipeDelete((ListView) home.findViewById(R.id.dev_listview));
        assertEquals(Screens.app().getString(R.string.str_dev_delete_msg), Screens.alertMessage());
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.settle(1500);
        assertNull(listed(appliance.did));
        // Checks the family service too: the family queried by the selected id must have no
        // devices left.
        assertTrue(BLFamily.queryAllFamilyInfos(new String[]{BLFamilyManager.getInstance().getmFamilyId()})
                .getAllInfos().get(0).getDeviceInfos().isEmpty());
    }

    @Test
    public void familySelectionSurvivesAPlainDescriptionAndAnEndedLogin() {
        // another client made the user a second family, its description without a creation time
        BLFamilyInfo cabin = new BLFamilyInfo();
        // Created straight through BLFamily rather than through the app.
        cabin.setFamilyName("Cabin");
        cabin.setFamilyDescription("Cabin");
        assertEquals(0, BLFamily.createNewFamily(cabin, null).getStatus());
        String selected = BLFamilyManager.getInstance().getmFamilyId();
        // clear() empties the manager's cached family, so refreshFamilyAllInfo must load again and
        // still pick the family selected before, even with the second family present.
        BLFamilyManager.getInstance().clear();
        assertTrue(BLFamilyManager.getInstance().refreshFamilyAllInfo());
        assertEquals(selected, BLFamilyManager.getInstance().getmFamilyId());

        // the login ended: no family can be loaded, so adding an appliance answers a network error
        Sessions.close(BLUserInfoUnits.getInstance().getUserid());
        // With the session closed and the cache cleared, addDeviceToFamily must try to load the
        // family and fail. The test expects status -4000 rather than an exception. Only did and
        // pid are set, since the call must not get far enough to use more.
        BLFamilyManager.getInstance().clear();
        Appliance appliance = Appliance.powerOn(NEW_PID, 20602);
        BLDNADevice device = new BLDNADevice();
        device.setDid(appliance.did);
        device.setPid(appliance.pid);
        assertEquals(-4000, BLFamilyManager.getInstance().addDeviceToFamily(device).getStatus());
    }

    @Test
    public void deleteFamilyTextDeletesTheUsersFamily() {
        HomeActivity home = home();
        // A logged-in user starts with exactly one family. Clicking the delete text must leave
        // none.
        assertEquals(1, BLFamily.queryLoginUserFamilyIdList().getIdInfoList().size());
        home.findViewById(R.id.delete_tv).performClick();
        Screens.settle(1000);
        assertEquals(0, BLFamily.queryLoginUserFamilyIdList().getIdInfoList().size());
    }

    @Test
    public void swipingASharedApplianceOpensExitShare() {
        // The owner adds an appliance and makes an invite QR code. A second user registers, logs
        // in and joins with it, so that user's home list shows the shared appliance. The same
        // delete swipe then opens ExitShareActivity instead of a delete alert.
        applianceInFamily("Office");
        String code = BLFamily.getFamilyInviteQrCode(BLFamilyManager.getInstance().getmFamilyId()).getQrcode();
        String guest = AccountTest.registered("abc123");
        AccountTest.logIn(guest, "abc123", true);
        assertEquals(0, BLFamily.joinFamilyWithQrcode(code).getStatus());
        HomeActivity home = home();
        Screens.settle(1500);
        ShareTest.swipeDelete((ListView) home.findViewById(R.id.dev_listview));
        assertEquals(ExitShareActivity.class, Screens.settle(300).getClass());
    }
}
