/*
 * Shows a four-tab screen. onCreate inflates the layout, installs a white toolbar, fills the
 * ViewPager through setupViewPager, and then binds the TabLayout to that pager, so each tab takes
 * its label from the adapter's page titles. The static instance field is pointed at the running
 * activity so that other screens can reach it. TabPagerAdapter keeps two parallel lists, fragments
 * and titles, and matches their entries by index.
 */
package com.miritra.the.it.solution.market.library.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.muslimramadantech.ramadancalendar.R;

import java.util.ArrayList;
import java.util.List;

import app.elvaren.GamesFragment;
import app.elvaren.HotFragment;
import app.elvaren.NewFragment;
import app.elvaren.ToolFragment;

public class PromotionalApps extends base.BaseActivity {
    /**
     * Null until the first onCreate runs. After that it holds the most recently created
     * PromotionalApps.
     */
    public static Context instance = null;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_tabs);
        instance = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#ffffff"));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached here, before the TabLayout is bound at the end of onCreate. The
        // tabs are then built one per page from this adapter.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        tabLayout.setupWithViewPager(viewPager);
    }


    /** set up view pager with fragments*/
    private void setupViewPager(ViewPager viewPager) {
        // The order of the addFragment calls sets the page order. Index 0 is Hot, 1 is New, 2 is
        // Tool and 3 is Games, and the tabs appear in the same order.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HotFragment(), "Hot");
        adapter.addFragment(new NewFragment(), "New");
        adapter.addFragment(new ToolFragment(), "Tool");
        adapter.addFragment(new GamesFragment(), "Games");
        viewPager.setAdapter(adapter);
    }

    /** PagerAdapter for ViewPager */
    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles grow together in addFragment, so entry i of each list describes the
         * same page.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1. The same fragment instance is returned each
            // time for a given index.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Called only from setupViewPager, before the adapter is handed to the ViewPager.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as getItem, so a tab label always matches its fragment.
            return titles.get(position);
        }
    }
}
