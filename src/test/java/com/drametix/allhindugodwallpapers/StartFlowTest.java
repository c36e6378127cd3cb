/*
 * Checks which screen the splash and offline activities open under Robolectric. Connectivity is
 * switched through the shadow ConnectivityManager, and whether google.com resolves is set by
 * rewriting the hosts file the JVM reads. The offline screen's lookup completes off the main
 * thread, so its tests poll with waitFor until an activity has been started.
 */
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
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The splash and offline screens. The JVM looks names up in the file that jdk.net.hosts.file
 * names (set by the build), so these tests never ask this machine's resolver.
 */
public class StartFlowTest extends AppTest {

    /**
     * Read when the class loads; if jdk.net.hosts.file is unset, Paths.get receives null and the
     * class fails to initialise.
     */
    private static final Path HOSTS = Paths.get(System.getProperty("jdk.net.hosts.file"));

    private static void hosts(String line) throws IOException {
        // Deleting first turns a pipe left at this path back into a regular file, so the write
        // cannot block waiting for a reader.
        Files.deleteIfExists(HOSTS);
        Files.write(HOSTS, (line + "\n").getBytes());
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
    public void offlineScreenOpensHomeOnResumeWhenTheHostIsFound() throws Exception {
        hosts("127.0.0.1 google.com");
        ActivityInternet internet = start(ActivityInternet.class);
        // peek leaves the started intent in place, so next can still read it afterwards.
        waitFor(() -> shadowOf(internet).peekNextStartedActivity() != null);
        assertTrue(next(internet) instanceof ActivityHome);
    }

    @Test
    public void offlineScreenStaysResponsiveWhileTheLookupWaits() throws Exception {
        // A pipe as the hosts file: the lookup waits until a line is written into it.
        Files.deleteIfExists(HOSTS);
        // Opening a pipe for reading blocks until a writer opens it, so the lookup stays pending
        // while the screen is checked.
        assertEquals(0, new ProcessBuilder("mkfifo", HOSTS.toString()).start().waitFor());
        ActivityInternet internet;
        try {
            internet = start(ActivityInternet.class);
            assertEquals("RETRY", ((Button) internet.findViewById(R.id.retry_btn)).getText().toString());
        } finally {
            // In finally so the pending lookup is released even when the check fails; the line
            // lets it resolve google.com, and deleting leaves no pipe for later tests.
            Files.write(HOSTS, "127.0.0.1 google.com\n".getBytes());
            Files.delete(HOSTS);
        }
        waitFor(() -> shadowOf(internet).peekNextStartedActivity() != null);
        assertTrue(next(internet) instanceof ActivityHome);
    }

    @Test
    public void offlineScreenShowsTryAgainThenRetryOpensHomeOnceTheHostIsFound() throws Exception {
        // Only localhost is listed, so the google.com lookup fails.
        hosts("127.0.0.1 localhost");
        ActivityInternet internet = start(ActivityInternet.class);
        Button retry = internet.findViewById(R.id.retry_btn);
        waitFor(() -> retry.getText().toString().equals("TRY AGAIN"));
        assertEquals("TRY AGAIN", retry.getText().toString());
        assertNull(shadowOf(internet).getNextStartedActivity());

        hosts("127.0.0.1 google.com");
        retry.performClick();
        idle(2000);
        waitFor(() -> shadowOf(internet).peekNextStartedActivity() != null);
        assertTrue(next(internet) instanceof ActivityHome);
    }
}
