/*
 * Drives ActivitySettings through its rows: the grid tiles that store GridLayout and highlight the
 * chosen one, the notification and permission rows that open system settings, the cache reset
 * behind a confirm dialog, and the about and legal screens. assertHighlighted reads each tile's
 * background colour, and startedBy turns a tap into the started intent's action and data, joined
 * by a space.
 */
package com.drametix.allhindugodwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

public class SettingsTest extends AppTest {

    /**
     * The order matters: index i stores GridLayout value i + 1, so auto stores 1 and four stores
     * 4.
     */
    private static final int[] TILES = {R.id.settings_item_grid_auto, R.id.settings_item_grid_two,
            R.id.settings_item_grid_three, R.id.settings_item_grid_four};

    private static void assertHighlighted(Activity settings, int chosen) {
        for (int i = 0; i < TILES.length; i++) {
            int color = ((ColorDrawable) settings.findViewById(TILES[i]).getBackground()).getColor();
            // Only the chosen tile has the highlight colour, and every other tile must be plain
            // white.
            assertEquals(i == chosen ? Color.parseColor("#1e1f66d9") : Color.WHITE, color);
        }
    }

    private static String startedBy(Activity activity, int row) {
        activity.findViewById(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void eachGridTileStoresItsValueAndStaysHighlighted() {
        ActivitySettings settings = start(ActivitySettings.class);
        // With nothing stored, the auto tile starts highlighted.
        assertHighlighted(settings, 0);
        // Going from last to first makes every click move the highlight onto a tile that was not
        // highlighted before.
        for (int i = TILES.length - 1; i >= 0; i--) {
            settings.findViewById(TILES[i]).performClick();
            assertEquals(i + 1, settings.getSharedPreferences("ActivitySettings", 0).getInt("GridLayout", 0));
            assertHighlighted(settings, i);
        }
        settings.findViewById(TILES[2]).performClick();
        // A fresh screen reads the stored value, so the tile at index 2 is still highlighted.
        assertHighlighted(start(ActivitySettings.class), 2);
    }

    @Test
    public void notificationAndPermissionRowsOpenThisPackagesSystemSettings() {
        ActivitySettings settings = start(ActivitySettings.class);
        settings.findViewById(R.id.settings_item_notification).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(settings.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The permission row opens the app details screen with a package: URI for this app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + settings.getPackageName(),
                startedBy(settings, R.id.settings_item_permission));
    }

    @Test
    public void resetEmptiesTheCacheAfterAConfirmAndCancelLeavesIt() throws IOException {
        ActivitySettings settings = start(ActivitySettings.class);
        File cached = new File(settings.getCacheDir(), "IMG_1");
        assertTrue(cached.createNewFile());

        settings.findViewById(R.id.settings_item_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle lets any work posted by the dialog button run before the file is checked.
        idle(100);
        assertTrue(cached.exists());

        settings.findViewById(R.id.settings_item_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Confirming removes the files in the cache directory.
        assertFalse(cached.exists());
    }

    @Test
    public void aboutRowsOpenTheirAddressesAndLegalShowsItsText() {
        ActivitySettings settings = start(ActivitySettings.class);
        settings.findViewById(R.id.settings_item_about).performClick();
        Activity about = next(settings);
        // Each row's intent is checked against the values ActivityConfig holds, with each social
        // user name after its site's address.
        assertEquals(Intent.ACTION_SENDTO + " mailto:contact@example.com", startedBy(about, R.id.about_email));
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/sample_facebook_user",
                startedBy(about, R.id.about_facebook));
        assertEquals(Intent.ACTION_VIEW + " https://www.instagram.com/sample_instagram_user",
                startedBy(about, R.id.about_instagram));
        assertEquals(Intent.ACTION_VIEW + " https://www.pinterest.com/your_user_name",
                startedBy(about, R.id.about_pinterest));
        assertEquals(Intent.ACTION_VIEW + " https://wallpaper-apps.example/", startedBy(about, R.id.about_website));

        settings.findViewById(R.id.settings_item_legal).performClick();
        Activity legal = next(settings);
        // Passes if findText finds the legal_text string in the legal screen's content view.
        assertNotNull(WallpaperFavoriteTest.findText(legal.findViewById(android.R.id.content),
                legal.getString(R.string.legal_text)));
    }
}
