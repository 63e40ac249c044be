/*
 * Hosts a swipeable screen with three tabs. onCreate adds the tabs, sizes a TabPagerAdapter from
 * the tab count and attaches it to the ViewPager, and a page-change listener moves the tab strip
 * when the user swipes. The activity implements TeamMovementFragment's interaction listener, so
 * the fragments it hosts can call back into it. Back returns to MainActivity.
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

public class OperationActivity extends AppCompatActivity
implements TeamMovementFragment.OnTeamMovementInteractionListener{
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Supplies the ViewPager's pages; tabCount fixes how many pages exist and must match the
     * number of tabs added in onCreate, which is 3.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter{
        int tabCount;
        public TabPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Every position, including any value outside 0 to 2, yields a new
            // TeamMovementFragment; FragmentPagerAdapter calls getItem only when it has no
            // fragment stored yet for that position.
            switch (position){
                case 0:
                    return new TeamMovementFragment();
                case 1:
                    return  new TeamMovementFragment();
                case 2:
                    return new TeamMovementFragment();
                default:
                    return new TeamMovementFragment();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same back handling as the other screens: after the current event, clear back to
        // MainActivity and close this activity.
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent skipIntent = new Intent(OperationActivity.this, MainActivity.class);
                skipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(skipIntent);
                finish();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);
        viewPager =(ViewPager) findViewById(R.id.view_pager);
        TabLayout tabLayout=(TabLayout)findViewById(R.id.tabs);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText("Team Movement");
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("Comming Soon");
        tabLayout.addTab(tab2);
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText("Comming Soon");
        tabLayout.addTab(tab3);
        // GRAVITY_FILL spreads the tabs evenly across the full width of the strip.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // getTabCount is read after all three addTab calls, so the adapter gets 3 pages; building
        // the adapter earlier would give it fewer.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // keep the selected tab in step with the swiped page
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener (tabLayout));
    }
}
