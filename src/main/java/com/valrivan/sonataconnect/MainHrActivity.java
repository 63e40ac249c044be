package com.valrivan.sonataconnect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.q;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Three-tab HR screen with profile, kins and leaves pages, paged by a ViewPager.
 */
public class MainHrActivity extends AppCompatActivity implements HrProfileFragment.OnFragmentInteractionListener,KinsInfoFragment.OnFragmentInteractionListener,LeavesFragment.OnLeavesInteractionListener {
    private ViewPager viewPager;
    private HrPagerAdapter pagerAdapter;

    /**
     * Defers the return to MainActivity with CLEAR_TOP, as the other screens do.
     * super.onBackPressed is not called, so back always leads to the main screen.
     */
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
     * The page count is fixed when the adapter is constructed and is not recomputed later.
     */
    public class HrPagerAdapter extends q {
        int pageCount;
        public HrPagerAdapter(FragmentManager fm,int pages) {
            super(fm);
            pageCount = pages;
        }

        @Override
        public int c() {
            return pageCount;
        }

        /**
         * Positions 0 to 2 follow the order the tabs are built in onCreate. Any other position
         * falls back to the profile page.
         */
        @Override
        public Fragment p(int position) {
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
        TabLayout.g profile = tabLayout.z();
        profile.r("Profile");
        tabLayout.e(profile);

        TabLayout.g kins = tabLayout.z();
        kins.r("Kins Info");
        tabLayout.e(kins);

        TabLayout.g leaves = tabLayout.z();
        leaves.r("Leaves Info");
        tabLayout.e(leaves);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab count is read after the three tab blocks above, so the pager's page count
        // follows the tabs built here.
        pagerAdapter = new HrPagerAdapter(y(),tabLayout.getTabCount());
        viewPager = (ViewPager)findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.c(new TabLayout.h(tabLayout));
        tabLayout.d(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g tab) {

            }

            @Override
            public void b(TabLayout.g tab) {

            }

            // Only this callback has a body; it moves the pager to the page for tab.g().
            @Override
            public void c(TabLayout.g tab) {
                viewPager.setCurrentItem(tab.g());
            }
        });
    }
}
