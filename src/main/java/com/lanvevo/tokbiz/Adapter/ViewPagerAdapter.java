package com.lanvevo.tokbiz.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the fragments added with addFragment, in the order added. Each page has a title and an
 * unread count; a count above 0 is shown after the title, e.g. "Chats 3".
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final List<Integer> mFragmentCountList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title) {
        addFragment(fragment, title, 0);
    }

    public void addFragment(Fragment fragment, String title, int count) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mFragmentCountList.add(count);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int count = mFragmentCountList.get(position);
        if (count > 0) {
            return mFragmentTitleList.get(position) + " " + count;
        }
        return mFragmentTitleList.get(position);
    }
}
