/*
 * Hosts account registration as two segment tabs, phone first and mail second, under a gray title
 * bar with a back arrow. The title array and the fragment list are paired by index, so reordering
 * one means reordering the other; SegmentTabLayout places the selected fragment in
 * R.id.frame_layout.
 */
package com.ralsadex.smartdevice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.fragment.RegisterWithMailFragment;
import com.ralsadex.smartdevice.fragment.RegisterWithPhoneFragment;

import java.util.ArrayList;

public class RegisterActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.str_account_register, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        SegmentTabLayout tabLayout = (SegmentTabLayout) findViewById(R.id.tab_layout);
        String[] mTitles = {getResources().getString(R.string.str_account_mobile_register), getResources().getString(R.string.str_account_mail_register)};
        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new RegisterWithPhoneFragment());
        mFragments.add(new RegisterWithMailFragment());
        tabLayout.setTabData(mTitles, this, R.id.frame_layout, mFragments);
    }
}
