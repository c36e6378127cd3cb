/*
 * Finds the launcher activity through the package manager and builds it, then lets two seconds of
 * looper time pass so that it starts the next screen, which next then builds. It prints the tabs,
 * the number of listed wallpapers and each category name. It then draws the window into a bitmap
 * and writes it out as a PNG.
 */
package com.drametix.allhindugodwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example, not a test (the build leaves it out of the test run): Robolectric stands for
 * Android, starting the manifest's launcher activity and then the screen it hands over to.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the launch intent, so the code names no launcher class.
        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher: " + splash.getLocalClassName());
        // If the launcher has started nothing after this idle, next gets no intent and fails.
        idle(2000);
        Activity shown = next(splash);
        idle(500);
        System.out.println("Now showing: " + shown.getLocalClassName() + " (" + shown.getTitle() + ")");

        TabLayout tabs = shown.findViewById(R.id.home_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        RecyclerView wallpapers = shown.findViewById(R.id.rv_wallpaper);
        System.out.println("Wallpapers listed: " + wallpapers.getAdapter().getItemCount());
        RecyclerView categories = shown.findViewById(R.id.rv_category);
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            View tile = HomeTest.tile(categories, i);
            System.out.println("Category: " + ((TextView) tile.findViewById(R.id.itemCategoryName)).getText());
        }

        View root = shown.getWindow().getDecorView();
        // Native graphics mode makes draw write real pixels, and the bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
