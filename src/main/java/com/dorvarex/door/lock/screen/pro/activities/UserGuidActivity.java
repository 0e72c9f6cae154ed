/*
 * Shows the user guide as four swipeable image pages and records that the guide has been opened.
 * onCreate clears the first-time flag in SessionManager, then gives the ViewPager an adapter that
 * builds one FragmentViewPager per position from a tag and a drawable.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.fragments.FragmentViewPager;
import com.dorvarex.door.lock.screen.pro.helpers.SessionManager;

public class UserGuidActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_user_guid);


        SessionManager manager = new SessionManager(this);
        // Clears the first-time flag, so the settings screen opens this guide by itself only once.
        manager.setIsFirstTime(false);


        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * FragmentPagerAdapter keeps each page fragment once created, so getItem runs only for a
     * position whose fragment is not yet held.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int pos) {
            switch(pos) {

                case 0:
                    return FragmentViewPager.newInstance("f1", R.drawable.userguide1);
                case 1:
                    return FragmentViewPager.newInstance("f2", R.drawable.userguide2);
                case 2:
                    return FragmentViewPager.newInstance("f2", R.drawable.userguide3);
                // Position 3 falls to the default, as would any position past the count.
                default: return FragmentViewPager.newInstance("f3", R.drawable.userguide4);

            }

        }
        @Override
        public int getCount() {
            // Must agree with the cases above: positions 0 to 3, the last served by the default
            // branch.
            return 4;
        }

    }
}
