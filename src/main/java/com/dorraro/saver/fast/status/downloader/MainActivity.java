/*
 * Shows two pages in a ViewPager: position 0 is a StatusFragment built for Utility.STATUS_WHATSAPP
 * and any other position is a SavedStatusFragment for Utility.STATUS_SAVED, titled from tab_recent
 * and tab_saved. Each time a page is selected, the listener asks the adapter for that position's
 * fragment and calls fragmentBecameVisible on it through FragmentInterface. Both fragment classes
 * must implement that interface, or the cast throws.
 */
package com.dorraro.saver.fast.status.downloader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorraro.saver.fast.status.downloader.fragment.SavedStatusFragment;
import com.dorraro.saver.fast.status.downloader.fragment.StatusFragment;
import com.dorraro.saver.fast.status.downloader.utils.FragmentInterface;
import com.dorraro.saver.fast.status.downloader.utils.Utility;

/**
 * Opened by the splash: two pages, the recent statuses and the saved ones.
 */
public class MainActivity extends BaseActivity {

    ViewPager pager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = findViewById(R.id.pager);
        final MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // On a FragmentPagerAdapter, instantiateItem returns the fragment already added for that
        // position, so the live page is notified rather than a fresh copy.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((FragmentInterface) adapter.instantiateItem(pager, position)).fragmentBecameVisible();
            }
        });
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? StatusFragment.newInstance(Utility.STATUS_WHATSAPP)
                    : SavedStatusFragment.newInstance(Utility.STATUS_SAVED);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_recent : R.string.tab_saved);
        }

        @Override
        public int getCount() {
            // Only positions 0 and 1 exist, so the non-zero branch in getItem and getPageTitle
            // always means the saved page.
            return 2;
        }
    }
}
