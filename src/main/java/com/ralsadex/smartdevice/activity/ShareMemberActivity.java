/*
 * Lists the current family's members in a swipe-menu list where each row reveals a single delete
 * item. Tapping that item opens a confirmation alert, and confirming it runs
 * DeleteFamilyMemberTask for the swiped position. The task sends that member's user ID to
 * BLFamily.deleteFamilyMembers off the UI thread. Back on the UI thread, it either removes the row
 * from memberInfos or rebuilds the list from BLFamilyManager, then notifies the adapter.
 * memberInfos is shared by the adapter and the task, which reads it by index.
 */
package com.ralsadex.smartdevice.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyMemberInfo;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.adapter.FamilyMemberAdapter;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.List;

public class ShareMemberActivity extends TitleActivity {


    /**
     * Backs familyMemberAdapter, so any change to it must be followed by notifyDataSetChanged on
     * the UI thread.
     */
    private List<BLFamilyMemberInfo> memberInfos = new ArrayList<BLFamilyMemberInfo>();

    private PullToRefreshSwipeMenuListView memberListView;
    private FamilyMemberAdapter familyMemberAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_member);


        setTitle(R.string.str_share_members, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initData();
        initView();

    }

    private void findView() {
        memberListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.family_member_listView);
    }

    private void setListener() {
        // The swipe callbacks are empty, so swiping alone changes no state.
        memberListView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        memberListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the item's place in the swipe menu; the creator adds only the delete
                // item, so only index 0 does anything.
                switch (index) {
                    case 0:
                        BLAlert.OnAlertSelectId alertListener = new BLAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                // 0 confirms the deletion, 1 cancels
                                switch (whichButton) {
                                    case 0:
                                        // position is final so that the alert's callback, which
                                        // runs later, still deletes the row that was swiped.
                                        new DeleteFamilyMemberTask(position).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
                                        break;
                                    case 1:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        BLAlert.showCustomeAlert(ShareMemberActivity.this, "", getString(R.string.str_share_member_delete), getString(R.string.str_common_delete), getString(R.string.str_common_cancel), alertListener);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        // Clearing first keeps a repeated call from adding the same members twice.
        memberInfos.clear();

        memberInfos.addAll(BLFamilyManager.getInstance().getMemberInfos());
    }

    private void initView() {

        // The footer is added before setAdapter for the same reason as in the device list.
        memberListView.addFooterView(new View(this));
        familyMemberAdapter = new FamilyMemberAdapter(this, memberInfos);
        memberListView.setAdapter(familyMemberAdapter);

        // Pull-to-refresh and load-more are both off, so the rows change only through the delete
        // task.
        memberListView.setPullRefreshEnable(false);
        memberListView.setPullLoadEnable(false);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each menu gets one delete item that is 60 dp wide, converted to pixels by
                // dip2px, with a solid background and white title text.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9,
                        0x3f, 0x25)));

                deleteItem.setWidth(BLCommonUtils.dip2px(ShareMemberActivity.this, 60));
                deleteItem.setTitle(getString(R.string.str_common_delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);


            }
        };

        memberListView.setMenuCreator(creator);


    }

    private class DeleteFamilyMemberTask extends AsyncTask<String, Void, BLBaseResult> {

        /**
         * The index into memberInfos captured when the alert was confirmed; the background lookup
         * and the later removal both use it.
         */
        private int position;
        private BLProgressDialog mBlProgressDialog;

        public DeleteFamilyMemberTask(int position) {
            super();
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(ShareMemberActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            // deleteFamilyMembers takes a list of user IDs, and here the list holds just the one
            // member at position.
            List<String> list = new ArrayList<String>();
            list.add(memberInfos.get(position).getUserId());

            BLBaseResult result = BLFamily.deleteFamilyMembers(BLFamilyManager.getInstance().getmFamilyId(), list);
            // On status -2054 the member list is reloaded through BLFamilyManager while still off
            // the UI thread, so that onPostExecute can rebuild the rows without any network call
            // of its own.
            if (result != null && result.getStatus() == -2054) {
                newMembers = BLFamilyManager.getInstance().refreshMemberInfos();
            }
            return result;
        }

        /**
         * Starts as an empty list, so it is null only when refreshMemberInfos returned null;
         * onPostExecute uses this to choose between rebuilding the list and showing the error.
         */
        private List<BLFamilyMemberInfo> newMembers = new ArrayList<BLFamilyMemberInfo>();

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            if (mBlProgressDialog == null || ShareMemberActivity.this.isFinishing()) {
                return;
            }
            mBlProgressDialog.dismiss();
            // On success only the deleted row is removed locally, with no reload, and the adapter
            // is notified.
            if (result != null && result.getStatus() == 0) {
                memberInfos.remove(position);
                familyMemberAdapter.notifyDataSetChanged();
            } else if (result != null && result.getStatus() == -2054) {
                if (newMembers != null) {
                    memberInfos.clear();
                    memberInfos.addAll(BLFamilyManager.getInstance().getMemberInfos());
                    familyMemberAdapter.notifyDataSetChanged();
                } else {
                    BLCommonUtils.toastShow(ShareMemberActivity.this, BLErrCode.getErrorMsg(ShareMemberActivity.this, result.getError()));
                }
            } else if (result != null) {
                // Any other status shows its mapped error text, and a null result shows the
                // generic failure text.
                BLCommonUtils.toastShow(ShareMemberActivity.this, BLErrCode.getErrorMsg(ShareMemberActivity.this, result.getError()));
            } else {
                BLCommonUtils.toastShow(ShareMemberActivity.this, R.string.str_common_fail);
            }
        }
    }
}
