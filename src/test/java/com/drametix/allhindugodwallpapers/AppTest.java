/*
 * Base of the Robolectric tests: the @Before step gives each test a Picasso context, a fixed
 * device id, an emptied store and a non-admin build. The static helpers start activities, follow
 * the intents they start, drive the main looper and seed wallpapers.
 */
package com.drametix.allhindugodwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.StoreReset;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Does the host's part for the tests: Picasso's provider, a device id, an empty store. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A file URI to a drawable in the source tree, resolved against the working directory, so
     * Picasso loads a real image from disk.
     */
    static final String IMAGE = new File("src/main/res/drawable-nodpi/cat_krishna.png").toURI().toString();

    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        StoreReset.clear();
        // ActivityConfig.ADMIN_APP is static and a test sets it to true, so it is reset before
        // each test.
        ActivityConfig.ADMIN_APP = false;
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    static Activity next(Activity from) {
        // Takes the next started intent off the shadow's queue, so a second call moves on to the
        // following one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: Picasso answers from its own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds of a 20 ms sleep and 250 ms of looper time, then returns whether
        // or not the condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(250);
        }
    }

    static void addWallpaper(String category, long time) {
        Map<String, Object> map = new HashMap<>();
        // The query string makes each URL distinct, and the same time sets the timestamp, so a
        // test can tell wallpapers apart by time: time 20 gives IMAGE + "?20".
        map.put("image_url", IMAGE + "?" + time);
        map.put("category", category);
        map.put("timestamp", new Date(time));
        FirebaseFirestore.getInstance().collection("Wallpapers").add(map);
    }
}
