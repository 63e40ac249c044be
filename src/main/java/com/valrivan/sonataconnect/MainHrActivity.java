/*
 * Shows three HR pages (profile, kin information and leaves) as swipeable fragments tied to a tab
 * bar. The tabs are added first, and their count sizes the pager adapter. A page-change listener
 * moves the tab indicator when the user swipes, and a tab-selected listener moves the pager when a
 * tab is tapped, keeping the two in step. The back key returns to MainActivity.
 */
package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Implements the interaction listener interfaces of the three fragments shown in its pager.
 */
public class MainHrActivity extends AppCompatActivity implements HrProfileFragment.OnFragmentInteractionListener,KinsInfoFragment.OnFragmentInteractionListener,LeavesFragment.OnLeavesInteractionListener {
    private ViewPager viewPager;
    private HrPagerAdapter pagerAdapter;

    public void onBackPressed() {
        // Return to the main screen, clearing the activities above it.
        Handler handle = new Handler();
        handle.post(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent;
                mainIntent=new Intent(MainHrActivity.this,MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);

                finish();
            }
        });
    }

    /**
     * Maps pager positions to fragments: 0 is profile, 1 is kin info and 2 is leaves, and any
     * other position falls back to a new profile fragment. pageCount comes from the tab count, so
     * pages and tabs line up only while the tab order and these cases match.
     */
    public class HrPagerAdapter extends FragmentPagerAdapter {
        int pageCount;
        public HrPagerAdapter(FragmentManager fm,int pages) {
            super(fm);
            pageCount = pages;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return  new HrProfileFragment();

                case 1:
                    return  new KinsInfoFragment();

                case 2:
                    return  new LeavesFragment();

            }

            return new HrProfileFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_hr);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabsHR);
        TabLayout.Tab profile = tabLayout.newTab();
        profile.setText("Profile");
        tabLayout.addTab(profile);

        TabLayout.Tab kins = tabLayout.newTab();
        kins.setText("Kins Info");
        tabLayout.addTab(kins);

        TabLayout.Tab leaves = tabLayout.newTab();
        leaves.setText("Leaves Info");
        tabLayout.addTab(leaves);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab count, 3 here, is read after all addTab calls, so this line has to stay below
        // them.
        pagerAdapter = new HrPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager = (ViewPager)findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Only this callback has a body; it moves the pager to the page for tab.getPosition().
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }
}
