/*
 * Checks the home screen and the category page against wallpapers seeded in the emptied store: the
 * tab labels, paging of the newest wallpapers, the grid setting carried back from settings, the
 * ten category tiles and the menu. tile binds a fresh holder straight through the adapter, so it
 * works at any position whether or not the list has laid it out. tapTile uses it to read which
 * wallpaper a tile opens, and bottom triggers loading more.
 */
package com.drametix.allhindugodwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametix.allhindugodwallpapers.model.ModelWallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HomeTest extends AppTest {

    /** The tile at that position, as the list binds it. */
    static View tile(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the tile at that position and returns the wallpaper it opens. */
    static Intent tapTile(Activity activity, RecyclerView list, int position) {
        tile(list, position).performClick();
        // getNextStartedActivity consumes the intent, so each tap is read once; if the click
        // started nothing it returns null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWallpaper.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Scrolls to the bottom, a little up and down again: two bottom events before any reply. */
    static void bottom(RecyclerView list) {
        // 100000 pixels is more than the loaded list can scroll, so the list stops at its end.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
    }

    @Test
    public void homeShowsTheWallpapersAndCategoriesTabs() {
        ActivityHome home = start(ActivityHome.class);
        // idle lets the store's reply reach the list; with no wallpapers the progress bar still
        // ends up hidden.
        idle(100);
        assertEquals(View.GONE, home.findViewById(R.id.pb_wallpaper).getVisibility());
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Wallpapers", tabs.getTabAt(0).getText());
        assertEquals("Categories", tabs.getTabAt(1).getText());
    }

    @Test
    public void wallpapersTabShowsTheFourteenNewestThenTheRestAtTheBottom() {
        for (int i = 1; i <= 20; i++) {
            addWallpaper("Shiva", i);
        }
        ActivityHome home = start(ActivityHome.class);
        idle(100);
        RecyclerView list = home.findViewById(R.id.rv_wallpaper);
        // From 20 wallpapers with times 1 to 20, the first page holds the 14 newest, 20 down to 7,
        // so tile 0 opens ?20.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(IMAGE + "?20", tapTile(home, list, 0).getStringExtra("selectedWallpaper"));

        bottom(list);
        idle(100);
        // The next page adds the remaining six, 6 down to 1, at positions 14 to 19.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(IMAGE + "?6", tapTile(home, list, 14).getStringExtra("selectedWallpaper"));
        assertEquals(IMAGE + "?1", tapTile(home, list, 19).getStringExtra("selectedWallpaper"));

        bottom(list);
        idle(100);
        // Another bottom scroll with nothing left keeps the count at 20 and leaves the refresh
        // spinner off.
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.wallpaper_swipe)).isRefreshing());
    }

    @Test
    public void gridLayoutSettingGivesTheColumnsAndAChangeInSettingsShowsOnReturn() {
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_wallpaper);
        // With no stored GridLayout the list starts with two columns.
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());

        shadowOf(controller.get()).clickMenuItem(R.id.home_settings);
        Activity settings = next(controller.get());
        settings.findViewById(R.id.settings_item_grid_three).performClick();
        // Resuming runs ActivityHome.onResume, which sees the flag set by the settings tap and
        // recreates the screen, so the list is looked up again.
        controller.pause().resume();
        idle(100);

        list = controller.get().findViewById(R.id.rv_wallpaper);
        assertEquals(3, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void categoriesTabShowsTheTenCategoriesAndATapOpensOne() {
        ActivityHome home = start(ActivityHome.class);
        RecyclerView list = home.findViewById(R.id.rv_category);
        assertEquals(10, list.getAdapter().getItemCount());
        View tile = null;
        for (int i = 0; i < 10; i++) {
            tile = tile(list, i);
            // Each tile shows the name and drawable at its own index of ActivityConfig's arrays.
            assertEquals(ActivityConfig.stringCategories[i],
                    ((TextView) tile.findViewById(R.id.itemCategoryName)).getText().toString());
            assertEquals(ActivityConfig.intImageDrawable[i], shadowOf(((ImageView) tile
                    .findViewById(R.id.itemCategoryImage)).getDrawable()).getCreatedFromResId());
        }
        // tile holds the last one bound, index 9, so the page opened is for the tenth category.
        tile.performClick();
        Activity page = next(home);
        assertTrue(page instanceof ActivityCategorySelected);
        assertEquals("Saraswati Maa", page.getIntent().getStringExtra("selectedCategory"));
    }

    @Test
    public void categoryPageListsOnlyItsWallpapersNewestFirstAndPagesWithoutRepeats() {
        ActivityCategorySelected empty = Robolectric.buildActivity(ActivityCategorySelected.class,
                new Intent().putExtra("selectedCategory", "Hanuman")).setup().get();
        idle(100);
        assertEquals(View.GONE, empty.pb_CategorySelected.getVisibility());

        for (int i = 1; i <= 20; i++) {
            // Shiva at times 10 to 200 and Ganesha at 15 to 205 interleave, so the page must
            // filter by category, not just take the newest.
            addWallpaper("Shiva", i * 10);
            addWallpaper("Ganesha", i * 10 + 5);
        }
        ActivityCategorySelected page = Robolectric.buildActivity(ActivityCategorySelected.class,
                new Intent().putExtra("selectedCategory", "Shiva")).setup().get();
        idle(100);
        // After the first load 15 of the 20 Shiva wallpapers are listed; the two bottom scrolls
        // load the other five and then find nothing more.
        assertEquals(15, page.wallpaper_list.size());
        bottom(page.rv_CategorySelected);
        idle(100);
        bottom(page.rv_CategorySelected);
        idle(100);
        assertFalse(page.selected_wallpaper_swipe.isRefreshing());

        List<String> urls = new ArrayList<>();
        for (ModelWallpaper wallpaper : page.wallpaper_list) {
            urls.add(wallpaper.getImage_url());
        }
        List<String> expected = new ArrayList<>();
        for (int i = 20; i >= 1; i--) {
            expected.add(IMAGE + "?" + i * 10);
        }
        // Newest first, 200 down to 10, with no Ganesha URL; the set size shows no page was added
        // twice.
        assertEquals(expected, urls);
        assertEquals(20, new HashSet<>(urls).size());
    }

    @Test
    public void menuOpensFavoritesAndSettingsAndUploadOnlyForAdmins() {
        ActivityHome home = start(ActivityHome.class);
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.home_upload).isVisible());
        shadowOf(home).clickMenuItem(R.id.home_favorite);
        assertTrue(next(home) instanceof ActivityFavorite);
        shadowOf(home).clickMenuItem(R.id.home_settings);
        assertTrue(next(home) instanceof ActivitySettings);

        // AppTest resets this before every test, so setting it here does not carry into other
        // tests.
        ActivityConfig.ADMIN_APP = true;
        home = start(ActivityHome.class);
        menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.home_upload).isVisible());
        shadowOf(home).clickMenuItem(R.id.home_upload);
        // Only checks that the upload tap started some activity.
        assertNotNull(next(home));
    }
}
