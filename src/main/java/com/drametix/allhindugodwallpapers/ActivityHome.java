/*
 * Hosts the two home tabs in a pager and routes the options menu to the favorites, settings and
 * upload screens. HomePagerAdapter creates the fragment for each page, and setupWithViewPager
 * takes the tab labels from its page titles. onResume watches a flag in the "ActivitySettings"
 * preferences and rebuilds the whole activity when it is set, which creates both fragments again.
 */
package com.drametix.allhindugodwallpapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.drametix.allhindugodwallpapers.fragment.FragmentCategory;
import com.drametix.allhindugodwallpapers.fragment.FragmentWallpaper;

/**
 * Home screen: a "Wallpapers" tab with the newest wallpapers and a "Categories" tab. Both
 * fragments find their views through the activity, so they live in this activity's pager.
 */
public class ActivityHome extends AppCompatActivity {

    TabLayout homeTabs;
    ViewPager homePager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        homeTabs = findViewById(R.id.home_tabs);
        homePager = findViewById(R.id.home_pager);
        // setupWithViewPager builds the tabs from this adapter's page count and titles.
        homePager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        homeTabs.setupWithViewPager(homePager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ActivitySettings sets "isChanged" on every change; the fragments read "GridLayout" only
        // when they are created, so a change recreates this screen.
        SharedPreferences settings = getSharedPreferences("ActivitySettings", MODE_PRIVATE);
        if (settings.getBoolean("isChanged", false)) {
            // The flag is cleared before recreate so the new instance's onResume reads false and
            // does not rebuild again.
            settings.edit().putBoolean("isChanged", false).apply();
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_home, menu);
        // Upload is inflated with the rest of the menu but stays hidden unless
        // ActivityConfig.ADMIN_APP is true when the menu is built.
        menu.findItem(R.id.home_upload).setVisible(ActivityConfig.ADMIN_APP);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_favorite) {
            startActivity(new Intent(this, ActivityFavorite.class));
        } else if (item.getItemId() == R.id.home_settings) {
            startActivity(new Intent(this, ActivitySettings.class));
        } else if (item.getItemId() == R.id.home_upload) {
            startActivity(new Intent(this, ActivityUpload.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Position 0 is FragmentWallpaper and any other position is FragmentCategory, while getCount
     * keeps positions to 0 and 1. FragmentPagerAdapter calls getItem only when its manager holds
     * no fragment for that page yet, so returning a new fragment on each call is expected.
     */
    private static class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new FragmentWallpaper() : new FragmentCategory();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Wallpapers" : "Categories";
        }
    }
}
