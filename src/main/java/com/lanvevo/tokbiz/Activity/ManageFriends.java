/*
 * Sets the friends layout, turns on Crashlytics reporting, shows an up arrow titled with the
 * friends string, and saves this screen's name under WINDOWS with an empty WINDOWSID through
 * preferance. initview then attaches a FriendsPagerAdapter to the ViewPager and ties the TabLayout
 * to it. The pager's three pages and the tab labels come from one adapter, so they stay in the
 * same order.
 */
package com.lanvevo.tokbiz.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvevo.tokbiz.Fragment.Tabs_friends;
import com.lanvevo.tokbiz.Fragment.Tabs_managecontact;
import com.lanvevo.tokbiz.Fragment.Tabs_request;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;

import io.fabric.sdk.android.Fabric;

/**
 * Friends screen opened from the posts tab: the friends list, the pending requests and the
 * suggestions from the stored contacts, one tab each.
 */
public class ManageFriends extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_friends);
        Fabric.with(this, new Crashlytics());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.friends));
        // Both values are written before initview runs, so they are stored before any tab fragment
        // is created.
        preferance.start(this).save(preferance.keys.WINDOWS, "ManageFriends");
        preferance.start(this).save(preferance.keys.WINDOWSID, "");
        initview();
    }

    private void initview() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_managefriends);
        tabLayout = (TabLayout) findViewById(R.id.tabs_managefriends);
        // setupWithViewPager builds one tab per adapter page and labels it with getPageTitle, so
        // the adapter is set first.
        viewPager.setAdapter(new FriendsPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives here as android.R.id.home; it only finishes
        // this activity, which returns to whatever screen is below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tabs in order: friends, requests, suggestions.
     */
    private class FriendsPagerAdapter extends FragmentPagerAdapter {

        FriendsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The default branch covers position 0, so 0 gives Tabs_friends, 1 gives Tabs_request
            // and 2 gives Tabs_managecontact.
            switch (position) {
                case 1:
                    return new Tabs_request();
                case 2:
                    return new Tabs_managecontact();
                default:
                    return new Tabs_friends();
            }
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and getPageTitle. A fourth page would
            // fall to the default branches and repeat the friends tab.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return getString(R.string.friendrequests);
                case 2:
                    return getString(R.string.friendsuggestions);
                default:
                    return getString(R.string.friends);
            }
        }
    }
}
