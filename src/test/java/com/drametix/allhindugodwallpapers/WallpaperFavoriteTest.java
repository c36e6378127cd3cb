/*
 * Covers the wallpaper screen and the favorites list: home tiles are tapped to open wallpapers,
 * likes are toggled there, and the favorites screen is checked for order, paging, reloading and
 * its empty state. Wallpapers and likes live in the in-memory Firestore, so a test can seed likes
 * directly. findText is also used by UploadTest.
 */
package com.drametix.allhindugodwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametix.allhindugodwallpapers.model.ModelWallpaper;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperFavoriteTest extends AppTest {

    /** Opens the wallpaper of that tile, as a tap does. */
    static ActivityWallpaper open(Activity host, RecyclerView list, int position) {
        // setup takes the activity through create, start and resume with the intent the tile tap
        // produced.
        ActivityWallpaper wallpaper = Robolectric.buildActivity(ActivityWallpaper.class,
                HomeTest.tapTile(host, list, position)).setup().get();
        idle(100);
        return wallpaper;
    }

    /** The shown view with that text, or null. */
    static TextView findText(View view, String text) {
        // Depth-first, a parent before its children, returning the first match; visibility is not
        // checked, so a hidden view with that text also counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Keeps list order, so assertions compare the screen's order exactly.
     */
    static List<String> urls(List<ModelWallpaper> wallpapers) {
        List<String> urls = new ArrayList<>();
        for (ModelWallpaper wallpaper : wallpapers) {
            urls.add(wallpaper.getImage_url());
        }
        return urls;
    }

    @Test
    public void tileTapOpensTheWallpaperWithItsImageAndDate() throws InterruptedException {
        addWallpaper("Shiva", 1615896300000L);
        ActivityHome home = start(ActivityHome.class);
        idle(100);
        ActivityWallpaper wallpaper = open(home, home.findViewById(R.id.rv_wallpaper), 0);
        ImageView image = wallpaper.findViewById(R.id.imgWallpaper);
        // Picasso loads asynchronously and PicassoDrawable is package-private, so the wait matches
        // it by its simple name.
        waitFor(() -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals("PicassoDrawable", image.getDrawable().getClass().getSimpleName());
        String date = ((TextView) wallpaper.findViewById(R.id.txtWallpaperDate)).getText().toString();
        // 1615896300000 ms is 12:05 UTC on 16 March 2021, so the local date is the 16th, or the
        // 17th in zones twelve or more hours ahead.
        assertTrue(date, date.matches("\\d{1,2}:\\d\\d (AM|PM) - 1[67]/03/2021"));
    }

    @Test
    public void likesShowOnFavoritesNewestFirst() throws InterruptedException {
        addWallpaper("Shiva", 1);
        addWallpaper("Shiva", 2);
        ActivityHome home = start(ActivityHome.class);
        idle(100);
        RecyclerView list = home.findViewById(R.id.rv_wallpaper);
        // Liking position 1 and then 0 gives [?2, ?1] newest first only if home shows the
        // wallpaper at 2 at position 0, newest first.
        for (int position : new int[] {1, 0}) {
            ActivityWallpaper wallpaper = open(home, list, position);
            Button like = wallpaper.findViewById(R.id.btLikeWallpaper);
            assertEquals("LIKE", like.getText().toString());
            like.performClick();
            idle(100);
            assertEquals("UNLIKE", like.getText().toString());
            // Keeps the two write times apart; with equal dates the query falls back to document
            // id order.
            Thread.sleep(5);
        }
        ActivityFavorite favorite = start(ActivityFavorite.class);
        idle(100);
        assertEquals(List.of(IMAGE + "?2", IMAGE + "?1"), urls(favorite.favorite_list));
    }

    @Test
    public void favoritesPageOnAtTheBottomWithoutRepeats() {
        List<String> expected = new ArrayList<>();
        // Timestamps 24 down to 1 give the expected newest-first order; after one scroll to the
        // bottom each like must appear exactly once, which a repeated or lost page would break.
        for (int i = 24; i >= 1; i--) {
            Map<String, Object> like = new HashMap<>();
            like.put("image_url", IMAGE + "?" + i);
            like.put("timestamp", new Date(i));
            FirebaseFirestore.getInstance().collection("User Data").document("test-device")
                    .collection("Likes").document("wallpaper" + i).set(like);
            expected.add(IMAGE + "?" + i);
        }
        ActivityFavorite favorite = start(ActivityFavorite.class);
        idle(100);
        HomeTest.bottom(favorite.rv_favorite);
        idle(100);
        assertEquals(expected, urls(favorite.favorite_list));
    }

    @Test
    public void unlikeFromFavoritesOffersAReloadThatDropsIt() {
        addWallpaper("Shiva", 1);
        addWallpaper("Shiva", 2);
        ActivityHome home = start(ActivityHome.class);
        idle(100);
        for (int position : new int[] {1, 0}) {
            open(home, home.findViewById(R.id.rv_wallpaper), position).findViewById(R.id.btLikeWallpaper).performClick();
        }
        ActivityController<ActivityFavorite> controller = Robolectric.buildActivity(ActivityFavorite.class).setup();
        idle(100);
        ActivityWallpaper wallpaper = open(controller.get(), controller.get().rv_favorite, 0);
        Button like = wallpaper.findViewById(R.id.btLikeWallpaper);
        assertEquals("UNLIKE", like.getText().toString());
        like.performClick();
        idle(100);
        assertEquals("LIKE", like.getText().toString());

        // The offer to reload is checked only after pausing and resuming the favorites screen.
        controller.pause().resume();
        idle(100);
        View content = controller.get().findViewById(android.R.id.content);
        assertNotNull(findText(content, "Changes made, reload page?"));
        findText(content, "Refresh").performClick();
        // Refresh starts a new favorites screen rather than updating this one.
        ActivityFavorite reloaded = (ActivityFavorite) next(controller.get());
        idle(100);
        // Only ?1 remains, so tile 0 had been ?2.
        assertEquals(List.of(IMAGE + "?1"), urls(reloaded.favorite_list));
    }

    @Test
    public void favoritesShowTheEmptyViewAfterFiveSecondsWithoutLikes() {
        ActivityFavorite favorite = start(ActivityFavorite.class);
        // At 4900 ms the empty view is still hidden and 100 ms later it shows, so the switch falls
        // in the last 100 ms before 5000.
        idle(4900);
        assertEquals(View.GONE, favorite.lnr_favorite.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, favorite.lnr_favorite.getVisibility());
        assertEquals(View.GONE, favorite.rv_favorite.getVisibility());
    }

    @Test
    public void setWallpaperHandsTheImageToTheWallpaperManager() throws InterruptedException {
        addWallpaper("Shiva", 1);
        ActivityHome home = start(ActivityHome.class);
        idle(100);
        ActivityWallpaper wallpaper = open(home, home.findViewById(R.id.rv_wallpaper), 0);
        WallpaperManager manager = WallpaperManager.getInstance(wallpaper);
        // No system wallpaper file exists yet, so a non-null file afterwards shows the app set
        // one.
        assertNull(manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
        wallpaper.findViewById(R.id.btSetWallpaper).performClick();
        View content = wallpaper.findViewById(android.R.id.content);
        waitFor(() -> findText(content, "Wallpaper Set Successfully!") != null);
        assertNotNull(manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
    }
}
