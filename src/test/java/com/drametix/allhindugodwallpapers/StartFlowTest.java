package com.drametix.allhindugodwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The splash and offline screens. The JVM looks names up in the file that jdk.net.hosts.file
 * names (set by the build), so these tests never ask this machine's resolver.
 */
public class StartFlowTest extends AppTest {

    private static void hosts(String line) throws IOException {
        Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), (line + "\n").getBytes());
    }

    @Test
    public void splashOpensHomeWhenANetworkIsActive() {
        ActivitySplash splash = start(ActivitySplash.class);
        idle(2000);
        assertTrue(next(splash) instanceof ActivityHome);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensTheOfflineScreenWithoutANetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivitySplash splash = start(ActivitySplash.class);
        idle(2000);
        assertTrue(next(splash) instanceof ActivityInternet);
    }

    @Test
    public void offlineScreenOpensHomeOnResumeWhenTheHostIsFound() throws IOException {
        hosts("127.0.0.1 google.com");
        ActivityInternet internet = start(ActivityInternet.class);
        assertTrue(next(internet) instanceof ActivityHome);
    }

    @Test
    public void offlineScreenShowsTryAgainThenRetryOpensHomeOnceTheHostIsFound() throws IOException {
        hosts("127.0.0.1 localhost");
        ActivityInternet internet = start(ActivityInternet.class);
        Button retry = internet.findViewById(R.id.retry_btn);
        assertEquals("TRY AGAIN", retry.getText().toString());
        assertNull(shadowOf(internet).getNextStartedActivity());

        hosts("127.0.0.1 google.com");
        retry.performClick();
        idle(2000);
        assertTrue(next(internet) instanceof ActivityHome);
    }
}
