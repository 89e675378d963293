/*
 * Robolectric tests for the news appliances produce: each test starts logged in with two
 * appliances, Living room and Bedroom, in the family. Tests set appliance values such as
 * warm_prompt or if_filterdirty, or fill a finished saving window with power readings, open the
 * home screen, and wait for the app to turn them into news. The helpers read back the JSON that
 * BLNewsUnits keeps for power, cleaning and other news and for the list of devices with news, and
 * read the News tab's badge. Other tests open a device's news from the News tab and check that
 * reading marks messages seen and that clearing the last one removes the device from the tab.
 */
package com.ralsadex.smartdevice;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralsadex.smartdevice.activity.DeviceNewsActivity;
import com.ralsadex.smartdevice.activity.HomeActivity;
import com.ralsadex.smartdevice.common.app.BLNewsUnits;
import com.ralsadex.smartdevice.data.DeviceCaptureInfo;
import com.ralsadex.smartdevice.data.NewsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.Appliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news the appliances make, the News tab, a device's news and clearing them. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private Appliance living;
    private Appliance bedroom;

    @Before
    public void twoAppliances() throws IOException {
        // Reuses DeviceTest's setup, which logs in and prepares the family, before the two named
        // appliances are added to it.
        new DeviceTest().loggedInAtHome();
        living = DeviceTest.applianceInFamily("Living room");
        bedroom = DeviceTest.applianceInFamily("Bedroom");
    }

    /** A finished saving window of an hour, in which the appliance used 1500 and 750 Wh. */
    private static void savingWindow(Appliance appliance) {
        long now = System.currentTimeMillis();
        // Times are stored in seconds with a ",0" suffix: the window starts two hours ago and
        // stops one hour ago, 3600 s, which the news shows as "1h 0m".
        appliance.set("save_beg_t", (now - 2 * 3600000L) / 1000 + ",0");
        appliance.set("sava_stp_t", (now - 3600000L) / 1000 + ",0");
        appliance.set("save_last_mode", "2");
        // The readings 90 and 80 minutes ago fall inside the window and sum to 1500 + 750 = 2250
        // Wh, shown as 2.25; the 9999 reading 10 minutes ago comes after the stop and must not
        // count.
        appliance.recordPower(now - 90 * 60000L, 1500);
        appliance.recordPower(now - 80 * 60000L, 750);
        appliance.recordPower(now - 10 * 60000L, 9999);
    }

    private static List<String> newsDevs() {
        List<String> dids = new ArrayList<>();
        // The stored list of devices with news is JSON of DeviceCaptureInfo; null or empty gives
        // an empty list of device ids.
        String stored = BLNewsUnits.getInstance().getNewsDev();
        if (stored != null && !stored.isEmpty()) {
            for (DeviceCaptureInfo info : JSON.parseArray(stored, DeviceCaptureInfo.class)) {
                dids.add(info.getDid());
            }
        }
        return dids;
    }

    private static List<NewsInfo> news(String key) {
        // "power" and "clean" pick their own stores; any other key, such as "temp", reads the
        // general news, where the warnings are kept.
        String stored = key.equals("power") ? BLNewsUnits.getInstance().getPowerNews()
                : key.equals("clean") ? BLNewsUnits.getInstance().getCleanNews() : BLNewsUnits.getInstance().getNews();
        return stored == null || stored.isEmpty() ? new ArrayList<NewsInfo>() : JSON.parseArray(stored, NewsInfo.class);
    }

    private static String badge(HomeActivity home) {
        TextView badge = (TextView) home.tab_news.getCustomView().findViewById(R.id.tabmsg_tv);
        // A hidden badge reads as "", so a test can tell no badge from a badge showing a count.
        return badge.getVisibility() == android.view.View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void appliancesMakeWarningFilterAndPowerNews() {
        living.set("warm_prompt", "1");
        savingWindow(living);
        bedroom.set("if_filterdirty", "1");
        HomeActivity home = DeviceTest.home();
        // Waits three seconds so the app can read the appliances and write their news before the
        // stores are checked.
        Screens.settle(3000);

        List<NewsInfo> power = news("power");
        assertEquals(1, power.size());
        assertEquals(living.did, power.get(0).getDid());
        assertTrue(power.get(0).getMsg(), power.get(0).getMsg().contains("2.25"));
        assertEquals(Screens.app().getString(R.string.str_news_power,
                Screens.app().getString(R.string.str_news_power_elec), "1h 0m", "2.25"), power.get(0).getMsg());
        List<String> warnings = new ArrayList<>();
        for (NewsInfo warning : news("temp")) {
            warnings.add(warning.getDid() + ":" + warning.getType());
        }
        assertTrue(warnings.toString(), warnings.contains(living.did + ":1"));
        assertEquals(bedroom.did, news("clean").get(0).getDid());
        // Three unread messages: the living room's power report and warning, and the bedroom's
        // filter news.
        assertEquals("3", badge(home));
        List<String> devs = newsDevs();
        assertEquals(2, devs.size());
        assertTrue(devs.contains(living.did) && devs.contains(bedroom.did));
    }

    @Test
    public void eachAppliancesNewsStaysUnderThatAppliance() {
        // The bedroom's power report of the last run was kept, but the app closed before the News
        // tab listed the bedroom; now the bedroom is off, and the living room has a warning.
        BLNewsUnits.getInstance().init(Screens.app(), com.ralsadex.smartdevice.common.app.BLUserInfoUnits.getInstance().getUserid());
        NewsInfo report = new NewsInfo(bedroom.did, "Bedroom", "5", "report", "2026-01-01 10:00", true, "1", "2", false);
        BLNewsUnits.getInstance().setPowerNews(JSON.toJSONString(java.util.Collections.singletonList(report)));
        bedroom.switchOff();
        living.set("warm_prompt", "3");
        DeviceTest.home();
        Screens.settle(3000);
        List<String> devs = newsDevs();
        // The bedroom is off and makes no new news, so only its kept power report can put it on
        // the list beside the living room.
        assertEquals(devs.toString(), 2, devs.size());
        assertTrue(devs.contains(living.did) && devs.contains(bedroom.did));
    }

    private static DeviceNewsActivity readNews(HomeActivity home, String name) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Screens.settle(1000);
        ListView devices = (ListView) home.findViewById(R.id.dev_listView);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            if (name.equals(((DeviceCaptureInfo) devices.getAdapter().getItem(i)).getName())) {
                devices.performItemClick(devices.getChildAt(i), i, i);
                return (DeviceNewsActivity) Screens.settle(1000);
            }
        }
        throw new AssertionError(name + " is not in the News tab");
    }

    @Test
    public void readingADevicesNewsMarksThemSeen() {
        living.set("warm_prompt", "2");
        savingWindow(living);
        bedroom.set("if_filterdirty", "1");
        HomeActivity home = DeviceTest.home();
        Screens.settle(3000);
        assertEquals("3", badge(home));

        DeviceNewsActivity page = readNews(home, "Living room");
        // Reading the living room's two messages leaves only the bedroom's filter message unread,
        // so the badge drops from 3 to 1.
        assertEquals("1", badge(home));
        ListView list = (ListView) page.findViewById(R.id.news_listView);
        List<String> texts = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        // Rows are read from the first one after the header views; each icon is identified by the
        // drawable resource it was created from.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.news_tv)).getText().toString());
            icons.add(shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.newicon_iv)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(2, texts.size());
        assertTrue(texts.contains(Screens.app().getString(R.string.str_news_hot_two)));
        assertTrue(icons.contains(R.drawable.news_task));
    }

    @Test
    public void clearingTheLastMessageTakesTheApplianceOffTheNewsTab() {
        bedroom.set("if_filterdirty", "1");
        HomeActivity home = DeviceTest.home();
        Screens.settle(3000);
        DeviceNewsActivity page = readNews(home, "Bedroom");
        ListView list = (ListView) page.findViewById(R.id.news_listView);
        // Swipe-deletes the bedroom's only message; after the confirm, the list holds no rows but
        // headers and footers.
        ShareTest.swipeDelete(list);
        assertEquals(Screens.app().getString(R.string.str_news_delete), Screens.alertMessage());
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        Screens.settle(500);
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The cleaning news stays stored, marked read, while the device leaves the list of devices
        // with news.
        assertTrue(news("clean").get(0).isRead());
        assertTrue(newsDevs().isEmpty());
    }
}
