/*
 * Shows the activity_legal layout with an up arrow in the action bar, and closes the screen when
 * that arrow is tapped.
 */
package com.drametix.allhindugodwallpapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The app's legal text, from the legal_text string.
 */
public class ActivityLegal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        // The up arrow reports the item id android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Tapping the up arrow leaves the screen the way the back key does.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
