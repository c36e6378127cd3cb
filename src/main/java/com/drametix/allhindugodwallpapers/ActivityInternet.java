/*
 * Works as a connection gate. On each resume, and two seconds after a tap on the retry button,
 * checkConnection resolves a well-known host off the main thread with a 10-second limit. If an
 * address arrives, the screen opens ActivityHome and finishes; otherwise it hides the progress bar
 * and offers "TRY AGAIN".
 */
package com.drametix.allhindugodwallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ActivityInternet extends AppCompatActivity {


    Button retryBtn;
    ProgressBar retryProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);

        retryBtn = findViewById(R.id.retry_btn);
        retryProgress = findViewById(R.id.retry_progress);

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar stays visible through the 2000 ms delay and the lookup that
                // follows; checkConnection hides it only when no address was found.
                retryProgress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkConnection();
                    }
                }, 2000);
            }
        });

    }

    /**
     * Returns true only when the lookup yields an address within timeout milliseconds. A timeout,
     * an interruption, a failed task or an unresolvable host each leave inetAddress null, which
     * makes the result false.
     */
    private boolean isConnected(int timeout) {

        boolean connected = true;

        InetAddress inetAddress = null;

        try {

            ExecutorService executor = Executors.newSingleThreadExecutor();

            // Resolve a well-known host on a worker thread so the lookup can time out
            Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {
                    try {
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        return null;
                    }
                }
            });
            // The worker thread ends once the lookup returns, even after a timeout.
            executor.shutdown();
            // Blocks the calling thread for at most timeout ms, for example up to 10 s when called
            // from checkConnection. A TimeoutException jumps straight to the empty catch and skips
            // the cancel below.
            inetAddress = future.get(timeout, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {

        }


        if (inetAddress == null || inetAddress.equals("")) {
            connected = false;
        }

        return connected;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnection();
    }

    /**
     * Waits for isConnected off the main thread and answers on it: Home when connected, unless
     * this screen is already finishing, else "TRY AGAIN".
     */
    private void checkConnection() {
        new Thread(() -> {
            boolean connected = isConnected(10000);
            runOnUiThread(() -> {
                // The isFinishing check keeps Home from opening after the user has already left
                // this screen with Back during the lookup.
                if (connected && !isFinishing()) {
                    Intent intent = new Intent(this, ActivityHome.class);
                    startActivity(intent);
                    finish();
                } else {
                    retryProgress.setVisibility(View.GONE);
                    retryBtn.setEnabled(true);
                    retryBtn.setText("TRY AGAIN");
                }
            });
        }).start();
    }
}
