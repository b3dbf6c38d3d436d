/*
 * Feeds a fixed list of fragments to a ViewPager, one page per entry in list order. The list is
 * held by reference, so the pager only sees a change in its size after it is notified.
 */
package com.example.dell.zfjk.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList;

    public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
