/*
 * Drives a device's control panel under Robolectric. Each test reuses DeviceTest's
 * logged-in-at-home setup and adds an appliance. It taps the appliance's row in HomeActivity's
 * list to open DNAH5Activity, then talks to the panel as its page would, by calling the
 * BLNativeBridge plugin directly. open must come before exec and control, since exec reads the
 * plugin from the panel's Cordova web view and control wraps exec. Screens.settle between steps
 * lets the looper, timers and started activities run, so results and new screens exist before they
 * are checked.
 */
package com.ralsadex.smartdevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralsadex.smartdevice.activity.DNAH5Activity;
import com.ralsadex.smartdevice.activity.DeviceInfoActivity;
import com.ralsadex.smartdevice.activity.DeviceMoreActivity;
import com.ralsadex.smartdevice.activity.HomeActivity;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.BLLet;
import standin.Appliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's control panel (the Cordova page and the app's plugin), its property and info pages. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    /**
     * Runs before each test so every test starts logged in with a home. The setup is an instance
     * method of DeviceTest, so it is called on a fresh instance.
     */
    @Before
    public void loggedInAtHome() throws IOException {
        new DeviceTest().loggedInAtHome();
    }

    /** Taps the appliance's row in the device list; answers the panel. */
    private static DNAH5Activity open(HomeActivity home) {
        // The two-second settle gives the home screen time to fill its device list; tapping
        // earlier could find no child at index 1.
        Screens.settle(2000);
        ListView list = (ListView) home.findViewById(R.id.dev_listview);
        // The appliance is expected at child index 1 of the list, and the same 1 is passed as both
        // position and id to the item-click listener.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // settle answers the newest activity the tap started, which must be the panel.
        Activity panel = Screens.settle(500);
        assertEquals(DNAH5Activity.class, panel.getClass());
        return (DNAH5Activity) panel;
    }

    private static String loadedUrl(DNAH5Activity panel) {
        // Reads the last URL the WebView shadow saw, which shows both the page that was loaded and
        // any javascript: call the panel made.
        return shadowOf((android.webkit.WebView) panel.findViewById(R.id.cordovaWebView)).getLastLoadedUrl();
    }

    /** The page's call cordova.exec(..., "BLNativeBridge", action, args); answers what it got back. */
    static List<String> exec(DNAH5Activity panel, String action, Object... args) throws Exception {
        // The Cordova web view is a private field of the panel, so it is read by reflection; its
        // plugin manager hands out the same BLNativeBridge instance the page would reach.
        CordovaWebView webView = ReflectionHelpers.getField(panel, "cordovaWebView");
        CordovaPlugin plugin = webView.getPluginManager().getPlugin("BLNativeBridge");
        final List<String> answers = new ArrayList<>();
        JSONArray arguments = new JSONArray();
        for (Object arg : args) {
            // Strings go in unchanged so callers can pass ready-made JSON text; any other value is
            // serialised with fastjson first, so an int 1 becomes the string "1".
            arguments.put(arg instanceof String ? arg : JSON.toJSONString(arg));
        }
        // execute must return true, meaning the plugin handles the action; answers may arrive
        // later through sendPluginResult, so the callback only collects them.
        assertTrue(plugin.execute(action, arguments, new CallbackContext("BLNativeBridge1", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result.getStrMessage());
            }
        }));
        // Polls up to 100 quiet settles of at least 20 ms each, about two seconds, for a first
        // answer; if none came the list is empty and a caller's get(0) fails.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Screens.settle(20);
        }
        return answers;
    }

    /**
     * Builds the devicecontrol request the page sends: act is get or set, and params names at most
     * one property. vals holds one list with a single idx 1 / val entry, and only when a value is
     * given. For set ac_pwr 1, vals is [[{"idx":1,"val":1}]]; a plain get has empty params and
     * vals.
     */
    private static JSONObject control(DNAH5Activity panel, String act, String param, Object value) throws Exception {
        JSONObject request = new JSONObject();
        request.put("act", act);
        request.put("params", param == null ? new ArrayList<>() : java.util.Collections.singletonList(param));
        List<Object> vals = new ArrayList<>();
        if (value != null) {
            JSONObject v = new JSONObject();
            v.put("idx", 1);
            v.put("val", value);
            vals.add(java.util.Collections.singletonList(v));
        }
        request.put("vals", vals);
        // Only the first answer is parsed; its status and data are what the tests check.
        return JSON.parseObject(exec(panel, "devicecontrol", request.toJSONString()).get(0));
    }

    @Test
    public void openThePanelOfAnOnlineAppliance() {
        Appliance appliance = DeviceTest.applianceInFamily("Bedroom");
        DNAH5Activity panel = open(DeviceTest.home());
        // mBlDeviceInfo is read directly to prove the panel was opened for the tapped appliance.
        assertEquals(appliance.did, panel.mBlDeviceInfo.getDid());
        // The panel must load the page stored for the appliance's pid, and that file must exist on
        // disk.
        assertEquals("file:///" + BLStorageUtils.getH5IndexPath(appliance.pid), loadedUrl(panel));
        assertTrue(new File(BLStorageUtils.getH5IndexPath(appliance.pid)).isFile());
        // With no handler set by the page, back finishes the panel.
        panel.onBackPressed();
        Screens.settle(300);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void panelFallsBackToTheBundledPage() {
        // This appliance uses AirApplication.devPid_mobile, and the panel is expected to load a
        // page from a default folder under the controller's UI path instead of a pid-specific
        // index.
        Appliance appliance = Appliance.powerOn(AirApplication.devPid_mobile, 20698);
        Appliance.join(DeviceTest.HOME_WIFI, false);
        cn.com.broadlink.sdk.data.controller.BLDNADevice device = new cn.com.broadlink.sdk.data.controller.BLDNADevice();
        device.setDid(appliance.did);
        device.setPid(appliance.pid);
        device.setType(appliance.type);
        device.setName("Mobile");
        // Called only for its effect; its result is discarded before the device is added.
        BLFamilyManager.getInstance().getmFamilyAllInfo();
        // Status 0 is what the test takes as a successful add.
        assertEquals(0, BLFamilyManager.getInstance().addDeviceToFamily(device).getStatus());
        DNAH5Activity panel = open(DeviceTest.home());
        assertEquals("file:///" + BLLet.Controller.queryUIPath() + "/default_000000000000000000000000d9500000/zh-cn/app.html",
                loadedUrl(panel));
    }

    @Test
    public void backRunsTheHandlerThePageSet() throws Exception {
        DeviceTest.applianceInFamily("Bedroom");
        DNAH5Activity panel = open(DeviceTest.home());
        // The page registers pageBack as its left title-bar button's handler, so back must call
        // that function instead of finishing.
        exec(panel, "navCustomButton", "{\"titleBar\":{\"title\":\"My AC\"},\"leftButton\":{\"handler\":\"pageBack\"}}");
        panel.onBackPressed();
        Screens.settle(300);
        assertFalse(panel.isFinishing());
        // The handler runs as a javascript: URL loaded into the web view.
        assertEquals("javascript:pageBack()", loadedUrl(panel));

        // With appProperty as the handler, back opens the property page, DeviceMoreActivity,
        // instead.
        exec(panel, "navCustomButton", "{\"leftButton\":{\"handler\":\"appProperty\"}}");
        panel.onBackPressed();
        assertEquals(DeviceMoreActivity.class, Screens.settle(500).getClass());
    }

    @Test
    public void controlTheApplianceFromThePanel() throws Exception {
        Appliance appliance = DeviceTest.applianceInFamily("Bedroom");
        DNAH5Activity panel = open(DeviceTest.home());
        // deviceinfo takes no arguments and answers JSON carrying the device's did.
        JSONObject info = JSON.parseObject(exec(panel, "deviceinfo").get(0));
        assertEquals(appliance.did, info.getString("did"));

        // A get with no params lists the appliance's property names in data.params, which must
        // include ac_pwr.
        JSONObject values = control(panel, "get", null, null);
        assertEquals(0, values.getIntValue("status"));
        assertTrue(values.getJSONObject("data").getJSONArray("params").contains("ac_pwr"));
        // Setting ac_pwr to 1 must reach the appliance itself; reading it back gives
        // data.vals[0][0].val, the same nested shape the request used.
        assertEquals(0, control(panel, "set", "ac_pwr", 1).getIntValue("status"));
        assertEquals("1", appliance.get("ac_pwr"));
        JSONObject pwr = control(panel, "get", "ac_pwr", null);
        assertEquals("1", pwr.getJSONObject("data").getJSONArray("vals").getJSONArray(0).getJSONObject(0).getString("val"));

        // Once switched off, the appliance no longer answers, and the panel passes the
        // controller's ERR_NO_ANSWER status through.
        appliance.switchOff();
        assertEquals(BLLet.Controller.ERR_NO_ANSWER, control(panel, "get", "ac_pwr", null).getIntValue("status"));
    }

    /**
     * Asks BLFamily for the current family's infos and returns the module whose first device has
     * this did, or null when none matches, as after a delete. Every module must hold at least one
     * device, or get(0) throws.
     */
    private static BLFamilyModuleInfo module(String did) {
        String familyId = BLFamilyManager.getInstance().getmFamilyId();
        for (BLFamilyModuleInfo module : BLFamily.queryAllFamilyInfos(new String[]{familyId}).getAllInfos().get(0).getModuleInfos()) {
            if (module.getModuleDevs().get(0).getDid().equals(did)) {
                return module;
            }
        }
        return null;
    }

    @Test
    public void propertyPageRenamesSwitchesTipsAndAnswersThePanel() throws Exception {
        Appliance appliance = DeviceTest.applianceInFamily("Bedroom");
        HomeActivity home = DeviceTest.home();
        DNAH5Activity panel = open(home);
        final List<String> answers = new ArrayList<>();
        CordovaWebView webView = ReflectionHelpers.getField(panel, "cordovaWebView");
        // Calls the plugin directly rather than through exec, because this answer is only sent
        // once the property page closes; the collected answers are checked at the end.
        webView.getPluginManager().getPlugin("BLNativeBridge").execute("openDevicePropertyPage", new JSONArray(),
                new CallbackContext("BLNativeBridge2", webView) {
                    @Override
                    public void sendPluginResult(PluginResult result) {
                        answers.add(result.getStrMessage());
                    }
                });
        Activity more = Screens.settle(1500);
        assertEquals(DeviceMoreActivity.class, more.getClass());
        // The property page shows the appliance's firmware version.
        assertEquals(appliance.firmware, ((TextView) more.findViewById(R.id.fwVersion_tv)).getText().toString());

        // Renaming goes through a text prompt, and the new name must reach both the family module
        // and the home list's entry.
        Screens.click(more, R.id.devName_layout);
        Screens.typeInAlert("Master bedroom");
        Screens.settle(1000);
        assertEquals("Master bedroom", module(appliance.did).getName());
        assertEquals("Master bedroom", DeviceTest.listed(appliance.did).getFamilyModuleInfo().getName());

        CheckBox tips = (CheckBox) more.findViewById(R.id.tips_switch);
        // Tips start switched on; one tap must store Tips as "0" in the module's extend JSON.
        assertTrue(tips.isChecked());
        Screens.click(more, R.id.tips_switch);
        Screens.settle(1000);
        assertEquals("0", JSON.parseObject(module(appliance.did).getExtend()).getString("Tips"));

        // Closing the page is what makes the pending openDevicePropertyPage call answer
        // {"status":0}.
        more.finish();
        Screens.settle(300);
        assertEquals("{\"status\":0}", answers.get(0));
    }

    /** The property page the panel of the appliance opens. */
    private static Activity propertyPage() throws Exception {
        DNAH5Activity panel = open(DeviceTest.home());
        // exec waits for an answer that only comes when the page closes, so it returns after its
        // polling limit with the page already open; the empty result is ignored.
        exec(panel, "openDevicePropertyPage");
        return Screens.settle(1000);
    }

    @Test
    public void propertyPageDeletesTheAppliance() throws Exception {
        Appliance appliance = DeviceTest.applianceInFamily("Bedroom");
        Activity more = propertyPage();
        // Deleting asks for confirmation; after the positive button the app is back on
        // HomeActivity, and the appliance is gone from both the family service and the home list.
        Screens.click(more, R.id.delete_tv);
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class, Screens.settle(2000).getClass());
        assertNull(module(appliance.did));
        assertNull(DeviceTest.listed(appliance.did));
    }

    @Test
    public void deviceInfoShowsTheAppliance() throws Exception {
        Appliance appliance = DeviceTest.applianceInFamily("Bedroom");
        Activity more = propertyPage();
        Screens.click(more, R.id.devInfo_layout);
        Activity info = Screens.settle(1000);
        assertEquals(DeviceInfoActivity.class, info.getClass());
        assertEquals(appliance.did, ((TextView) info.findViewById(R.id.did_tv)).getText().toString());
        assertEquals(appliance.mac, ((TextView) info.findViewById(R.id.mac_tv)).getText().toString());
        assertEquals(appliance.lanaddr, ((TextView) info.findViewById(R.id.devIP_tv)).getText().toString());
        appliance.switchOff();
        // A new info page is started with the same INTENT_DEVICE parcel the property page got, so
        // it looks at the now switched-off appliance afresh; without a LAN answer the IP field
        // shows str_dev_lan_msg.
        Activity again = Screens.start(new Intent(Screens.app(), DeviceInfoActivity.class).putExtra("INTENT_DEVICE",
                (android.os.Parcelable) more.getIntent().getParcelableExtra("INTENT_DEVICE")));
        assertEquals(Screens.app().getString(R.string.str_dev_lan_msg), ((TextView) again.findViewById(R.id.devIP_tv)).getText().toString());
    }
}
