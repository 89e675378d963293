/*
 * Feeds a ViewPager its pages from two parallel lists: fragments by position and, optionally,
 * titles at the same positions.
 */
package com.ralsadex.smartdevice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager: one fragment and one title each.
 */
public class PageViewAdapter extends FragmentPagerAdapter {
    /**
     * The list is held as given, not copied, so outside changes show up once the pager refreshes.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> pageTitleList = new ArrayList<>();

    public PageViewAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        // Refreshes the pager so that getCount and getItem see the new list.
        notifyDataSetChanged();
    }

    public void setPageTitleList(List<String> pageTitleList) {
        // No refresh happens here, so set titles before the fragments, or they show only on the
        // next update.
        this.pageTitleList = pageTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the title list gets no title instead of throwing.
        return position < pageTitleList.size() ? pageTitleList.get(position) : null;
    }
}
