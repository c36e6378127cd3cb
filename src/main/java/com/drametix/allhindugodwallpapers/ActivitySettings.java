/*
 * Shows the app's settings screen and keeps its choices in the private preferences file
 * "ActivitySettings". onCreate binds the rows, paints the grid picker from the stored "GridLayout"
 * value, then wires each row. Grid taps repaint the four options and store 1 for auto or 2 to 4
 * for columns. The permission and notification rows open system settings screens, the about and
 * legal rows start their activities, and the cache row asks before deleting the cache directory.
 * spRef is set by getCurrentGridLayout and reused by saveCurrentGridLayout, so that read must
 * happen before any grid tap.
 */
package com.drametix.allhindugodwallpapers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

public class ActivitySettings extends AppCompatActivity {

    /*
    **************
    Properties
    **************
     */
    LinearLayout settings_permission, settings_notification, settings_clear_cache, settings_about, settings_legal;
    /**
     * One image view per grid option; the picked one gets the highlight color and the others are
     * set to white.
     */
    ImageView settings_grid_two, settings_grid_auto, settings_grid_four, settings_grid_three;
    /**
     * Handle to the "ActivitySettings" preferences file; it stays null until getCurrentGridLayout
     * runs.
     */
    SharedPreferences spRef;
    /**
     * Holds the grid code; getCurrentGridLayout replaces this initial 2 with the stored value, or
     * with 1 when nothing is stored yet.
     */
    int presentGrid = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Shows the up arrow; its tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*
        **************
        Properties
        **************
         */

        settings_permission = findViewById(R.id.settings_item_permission);
        settings_about = findViewById(R.id.settings_item_about);
        settings_legal = findViewById(R.id.settings_item_legal);
        settings_clear_cache = findViewById(R.id.settings_item_clear_cache);
        settings_grid_two = findViewById(R.id.settings_item_grid_two);
        settings_grid_auto = findViewById(R.id.settings_item_grid_auto);
        settings_grid_four = findViewById(R.id.settings_item_grid_four);
        settings_grid_three = findViewById(R.id.settings_item_grid_three);
        settings_notification = findViewById(R.id.settings_item_notification);
        // Must follow the findViewById calls above: it paints the four grid views and sets spRef,
        // which every grid tap later uses to save.
        getCurrentGridLayout();


        /*
        **************
        Item Click Listeners
        **************
         */

        settings_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsPermission();
            }
        });

        settings_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the app leaves for the system screen.
                settingsChanged(true);
                openNotificationSettings();
            }
        });

        settings_grid_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsChanged(true);
                // Color.parseColor reads this 8-digit hex string as alpha, red, green and blue;
                // all four grid options use the same highlight.
                settings_grid_auto.setBackgroundColor(Color.parseColor("#1e1f66d9"));
                settings_grid_two.setBackgroundColor(Color.WHITE);
                settings_grid_three.setBackgroundColor(Color.WHITE);
                settings_grid_four.setBackgroundColor(Color.WHITE);
                // 1 stands for the automatic grid and 2, 3 and 4 for column counts, the same codes
                // getCurrentGridLayout reads back.
                saveCurrentGridLayout(1);
            }
        });

        settings_grid_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsChanged(true);
                settings_grid_auto.setBackgroundColor(Color.WHITE);
                settings_grid_two.setBackgroundColor(Color.parseColor("#1e1f66d9"));
                settings_grid_three.setBackgroundColor(Color.WHITE);
                settings_grid_four.setBackgroundColor(Color.WHITE);
                saveCurrentGridLayout(2);
            }
        });

        settings_grid_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsChanged(true);
                settings_grid_auto.setBackgroundColor(Color.WHITE);
                settings_grid_three.setBackgroundColor(Color.parseColor("#1e1f66d9"));
                settings_grid_two.setBackgroundColor(Color.WHITE);
                settings_grid_four.setBackgroundColor(Color.WHITE);
                saveCurrentGridLayout(3);
            }
        });

        settings_grid_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsChanged(true);
                settings_grid_auto.setBackgroundColor(Color.WHITE);
                settings_grid_four.setBackgroundColor(Color.parseColor("#1e1f66d9"));
                settings_grid_three.setBackgroundColor(Color.WHITE);
                settings_grid_two.setBackgroundColor(Color.WHITE);
                saveCurrentGridLayout(4);
            }
        });

        settings_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySettings.this, ActivityAbout.class));
            }
        });

        settings_legal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySettings.this, ActivityLegal.class));
            }
        });

        settings_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set on the tap itself, so it is stored even if the dialog is then
                // cancelled.
                settingsChanged(true);
                // Asks for confirmation, then clears the app's cache directory.
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySettings.this);
                final AlertDialog myAlert = builder.create();

                builder.setTitle("Reset Application");
                builder.setMessage("Are you sure to reset the app settings and cached data to factory state?");
                builder.setPositiveButton("RESET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogRegular, int which) {
                        // Clear cache
                        deleteAppCache(ActivitySettings.this);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogRegular, int which) {
                        myAlert.dismiss();
                    }
                });
                // Back closes the dialog without clearing anything.
                builder.setCancelable(true);
                builder.show();
            }
        });
    }


    /**
     * Writes true under "isChanged" and writes nothing on false, so a false argument never clears
     * an earlier true. apply saves in the background without blocking the tap.
     */
    private void settingsChanged(boolean changed) {
        if (changed) {
            // Getting a shared preference reference
            SharedPreferences sharedPreferences = this.getSharedPreferences("ActivitySettings", Context.MODE_PRIVATE);

            sharedPreferences.edit().putBoolean("isChanged", changed).apply();
        }
    }

    /**
     * Reads "GridLayout", or 1 when the key is absent, and highlights the matching option. A value
     * outside 1 to 4 matches no branch and leaves all four backgrounds as the layout set them.
     * Example: a stored 3 whitens auto, two and four and highlights three.
     */
    private void getCurrentGridLayout() {
        spRef = ActivitySettings.this.getSharedPreferences("ActivitySettings", Context.MODE_PRIVATE);
        presentGrid = spRef.getInt("GridLayout", 1);
        if (presentGrid == 1) {
            settings_grid_auto.setBackgroundColor(Color.parseColor("#1e1f66d9"));
            settings_grid_two.setBackgroundColor(Color.WHITE);
            settings_grid_three.setBackgroundColor(Color.WHITE);
            settings_grid_four.setBackgroundColor(Color.WHITE);
        } else if (presentGrid == 2) {
            settings_grid_auto.setBackgroundColor(Color.WHITE);
            settings_grid_two.setBackgroundColor(Color.parseColor("#1e1f66d9"));
            settings_grid_three.setBackgroundColor(Color.WHITE);
            settings_grid_four.setBackgroundColor(Color.WHITE);
        } else if (presentGrid == 3) {
            settings_grid_auto.setBackgroundColor(Color.WHITE);
            settings_grid_three.setBackgroundColor(Color.parseColor("#1e1f66d9"));
            settings_grid_two.setBackgroundColor(Color.WHITE);
            settings_grid_four.setBackgroundColor(Color.WHITE);
        } else if (presentGrid == 4) {
            settings_grid_auto.setBackgroundColor(Color.WHITE);
            settings_grid_four.setBackgroundColor(Color.parseColor("#1e1f66d9"));
            settings_grid_three.setBackgroundColor(Color.WHITE);
            settings_grid_two.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Stores the grid code through spRef, so getCurrentGridLayout must have run first. apply
     * writes asynchronously, and each later tap overwrites the same key.
     */
    private void saveCurrentGridLayout(int columns) {
        SharedPreferences.Editor spEditor = spRef.edit();
        spEditor.putInt("GridLayout", columns);
        spEditor.apply();
    }

    /**
     * Picks the intent by platform level. Above N_MR1 it opens the per-app notification screen
     * with the package in EXTRA_APP_PACKAGE. From Lollipop through N_MR1 it uses the same action
     * with "app_package" and "app_uid" extras. Before Lollipop it opens the app details screen
     * through a package: Uri. Example: on API 24 the middle branch runs.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }

    /**
     * Opens the system app details screen for this package, where its permissions can be changed;
     * Uri.fromParts builds the package:<name> form.
     */
    private void openSettingsPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Deletes the whole cache directory, the directory itself included. Any exception is printed
     * and swallowed, and deleteDir's result is dropped, so callers get no outcome.
     */
    public static void deleteAppCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete only removes an empty directory. Each child is
     * deleted recursively, and the first failure returns false at once, leaving the rest in place.
     * A plain file is deleted directly, and null or a missing path returns false. Example: for
     * cache/a/b.png it deletes b.png, then a, then cache, and returns true only if all three
     * succeed.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends this screen; the call still falls through to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
