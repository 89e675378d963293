/*
 * Lists the unread messages for one device and lets the user delete them by swiping. initData
 * reads three JSON lists from the BLNewsUnits singleton: general news, type "5" power news and
 * type "6" clean news. It keeps the entries for this device's did, then sorts them newest-style by
 * reversing their natural order into mNewsInfos, which backs the adapter. Deleting a row does not
 * erase it from storage; it marks the matching entry read in its source list, writes that list
 * back as JSON, and drops the device from the stored news-device list once nothing is left.
 * onCreate must run findView before setListener and initView, and initData before initView,
 * because the adapter is built from the filled mNewsInfos.
 */
package com.ralsadex.smartdevice.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.alibaba.fastjson.JSON;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.adapter.NewsAdapter;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLNewsUnits;
import com.ralsadex.smartdevice.data.DeviceCaptureInfo;
import com.ralsadex.smartdevice.data.NewsInfo;
import com.ralsadex.smartdevice.view.BLAlert;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeviceNewsActivity extends TitleActivity {
    private PullToRefreshSwipeMenuListView newsListView;
    private NewsAdapter mNewsAdapter;
    /**
     * Rows shown in the list. Entries are the same objects held in the three source lists,
     * collected in initData.
     */
    private List<NewsInfo> mNewsInfos = new ArrayList<NewsInfo>();
    /**
     * General news. It is replaced by the parsed stored list when one exists, and otherwise stays
     * empty.
     */
    private List<NewsInfo> mTempNews = new ArrayList<NewsInfo>();
    private List<NewsInfo> mCleanNews = new ArrayList<NewsInfo>();
    private List<NewsInfo> mPowerNews = new ArrayList<NewsInfo>();
    /**
     * Devices that have news, stored as JSON. An entry for this device is removed when its last
     * unread row is deleted.
     */
    private List<DeviceCaptureInfo> newsDevs = new ArrayList<>();
    private BLDNADevice mBldnaDevice;
    private String devName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_news);
        // A placeholder title; initView replaces it with the device name from the intent.
        setTitle(R.string.str_news, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        newsListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.news_listView);

    }

    private void setListener() {
        newsListView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        // index is the position of the tapped item inside the swipe menu. The creator in initView
        // adds only a delete item at index 0.
        newsListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        BLAlert.OnAlertSelectId selectListener = new BLAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                // Button 0 carries out the deletion; 1 and any other value close
                                // the alert without changes.
                                switch (whichButton) {
                                    case 0:
                                        // position is final so this callback, which runs after the
                                        // alert is answered, still points at the swiped row.
                                        NewsInfo info = mNewsInfos.get(position);
                                        // The row's type picks the list it came from: "5" means
                                        // power news, "6" means clean news, and anything else
                                        // means general news. Power and clean entries are matched
                                        // on did and time only.
                                        if (info.getType().equals("5")) {
                                            for (int i = 0; i < mPowerNews.size(); i++) {
                                                NewsInfo newsInfo = mPowerNews.get(i);
                                                // The !isRead test skips entries already marked, so
                                                // only the first unread match is changed and the
                                                // loop breaks. If nothing matches, the row stays and
                                                // nothing is written.
                                                if (newsInfo.getDid().equals(info.getDid()) && newsInfo.getTime().equals(info.getTime()) && !newsInfo.isRead()) {
                                                    mPowerNews.get(i).setRead(true);
                                                    // The whole power list is serialised again so the
                                                    // read flag survives the next initData, which
                                                    // filters out read entries.
                                                    BLNewsUnits.getInstance().setPowerNews(JSON.toJSONString(mPowerNews));
                                                    mNewsInfos.remove(position);
                                                    if (mNewsInfos.size() == 0) {
                                                        // An Iterator is used so that entries can be removed
                                                        // while looping without a
                                                        // ConcurrentModificationException. Every entry with
                                                        // this device's did is dropped, including
                                                        // duplicates.
                                                        for (Iterator<DeviceCaptureInfo> iter = newsDevs.iterator(); iter.hasNext(); ) {
                                                            DeviceCaptureInfo deviceCaptureInfo = iter.next();
                                                            if (deviceCaptureInfo.getDid().equals(mBldnaDevice.getDid())) {
                                                                iter.remove();
                                                            }
                                                        }
                                                        BLNewsUnits.getInstance().setNewsDev(JSON.toJSONString(newsDevs));
                                                    }
                                                    // Refreshes the list view after the row is removed.
                                                    mNewsAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } else if (info.getType().equals("6")) {
                                            for (int i = 0; i < mCleanNews.size(); i++) {
                                                NewsInfo newsInfo = mCleanNews.get(i);
                                                if (newsInfo.getDid().equals(info.getDid()) && newsInfo.getTime().equals(info.getTime()) && !newsInfo.isRead()) {
                                                    mCleanNews.get(i).setRead(true);
                                                    BLNewsUnits.getInstance().setCleanNews(JSON.toJSONString(mCleanNews));
                                                    mNewsInfos.remove(position);
                                                    if (mNewsInfos.size() == 0) {
                                                        for (Iterator<DeviceCaptureInfo> iter = newsDevs.iterator(); iter.hasNext(); ) {
                                                            DeviceCaptureInfo deviceCaptureInfo = iter.next();
                                                            if (deviceCaptureInfo.getDid().equals(mBldnaDevice.getDid())) {
                                                                iter.remove();
                                                            }
                                                        }
                                                        BLNewsUnits.getInstance().setNewsDev(JSON.toJSONString(newsDevs));
                                                    }
                                                    mNewsAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < mTempNews.size(); i++) {
                                                NewsInfo newsInfo = mTempNews.get(i);
                                                // General news can hold several types per device, so
                                                // type is compared too. For example, two rows with
                                                // the same did and time but types "1" and "2" stay
                                                // distinct.
                                                if (newsInfo.getDid().equals(info.getDid()) && newsInfo.getType().equals(info.getType()) && newsInfo.getTime().equals(info.getTime()) && !newsInfo.isRead()) {
                                                    mTempNews.get(i).setRead(true);
                                                    BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
                                                    mNewsInfos.remove(position);
                                                    if (mNewsInfos.size() == 0) {
                                                        for (Iterator<DeviceCaptureInfo> iter = newsDevs.iterator(); iter.hasNext(); ) {
                                                            DeviceCaptureInfo deviceCaptureInfo = iter.next();
                                                            if (deviceCaptureInfo.getDid().equals(mBldnaDevice.getDid())) {
                                                                iter.remove();
                                                            }
                                                        }
                                                        BLNewsUnits.getInstance().setNewsDev(JSON.toJSONString(newsDevs));
                                                    }
                                                    mNewsAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case 1:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        // A confirmation alert with an empty title; the delete and cancel labels
                        // come before the listener, which receives the choice.
                        BLAlert.showCustomeAlert(DeviceNewsActivity.this, "",
                                getString(R.string.str_news_delete), getString(R.string.str_common_delete),
                                getString(R.string.str_common_cancel), selectListener);
                        break;
                }
            }
        });

    }

    private void initData() {
        // The name and device come from the extras of the launching intent. A missing
        // INTENT_DEVICE would make the did comparisons below fail.
        devName = getIntent().getStringExtra("INTENT_NAME");
        mBldnaDevice = getIntent().getParcelableExtra("INTENT_DEVICE");
        String saveNews = BLNewsUnits.getInstance().getNews();
        // An empty or missing stored string leaves the field as its initial empty list, so the
        // loops below simply do nothing.
        if (!TextUtils.isEmpty(saveNews)) {
            mTempNews = JSON.parseArray(saveNews, NewsInfo.class);
        }

        String powerNews = BLNewsUnits.getInstance().getPowerNews();
        if (!TextUtils.isEmpty(powerNews)) {
            mPowerNews = JSON.parseArray(powerNews, NewsInfo.class);
        }

        String cleanNews = BLNewsUnits.getInstance().getCleanNews();
        if (!TextUtils.isEmpty(cleanNews)) {
            mCleanNews = JSON.parseArray(cleanNews, NewsInfo.class);
        }

        String newsDev = BLNewsUnits.getInstance().getNewsDev();
        if (!TextUtils.isEmpty(newsDev)) {
            newsDevs = JSON.parseArray(newsDev, DeviceCaptureInfo.class);
        }

        for (int i = 0; i < mTempNews.size(); i++) {
            NewsInfo newsInfo = mTempNews.get(i);
            // A row is shown only if its did equals this device's did, its type is not "0", and it
            // is unread. For example, did matching, type "3" and unread is shown, while type "0"
            // or an already-read entry is skipped.
            if (newsInfo.getDid().equals(mBldnaDevice.getDid()) && !newsInfo.getType().equals("0") && !newsInfo.isRead()) {
                mNewsInfos.add(newsInfo);
            }
        }

        for (int i = 0; i < mPowerNews.size(); i++) {
            NewsInfo newsInfo = mPowerNews.get(i);
            if (newsInfo.getDid().equals(mBldnaDevice.getDid()) && !newsInfo.getType().equals("0") && !newsInfo.isRead()) {
                mNewsInfos.add(newsInfo);
            }
        }

        for (int i = 0; i < mCleanNews.size(); i++) {
            NewsInfo newsInfo = mCleanNews.get(i);
            if (newsInfo.getDid().equals(mBldnaDevice.getDid()) && !newsInfo.getType().equals("0") && !newsInfo.isRead()) {
                mNewsInfos.add(newsInfo);
            }
        }

        // Sorting by NewsInfo's natural ordering and then reversing yields descending order, so
        // the row that compares largest comes first.
        Collections.sort(mNewsInfos);
        Collections.reverse(mNewsInfos);
    }

    private void initView() {
        setTitle(devName, getResources().getColor(R.color.title_black));
        mNewsAdapter = new NewsAdapter(this, mNewsInfos);
        newsListView.setAdapter(mNewsAdapter);
        // Pull-to-refresh and load-more are switched off, so the list only shows what initData
        // loaded.
        newsListView.setPullRefreshEnable(false);
        newsListView.setPullLoadEnable(false);
        // set creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The creator builds this menu for each row; each row gets one delete item, which
                // is index 0 in onMenuItemClick.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // The width is 60 dp converted to pixels for this screen's density.
                deleteItem.setWidth(BLCommonUtils.dip2px(DeviceNewsActivity.this, 60));
                deleteItem.setTitle(getString(R.string.str_common_delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        newsListView.setMenuCreator(creator);

    }

}
