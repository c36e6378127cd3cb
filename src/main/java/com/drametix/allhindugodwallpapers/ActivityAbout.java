/*
 * Fills the contact screen from ActivityConfig's constants: onCreate hands setRow one row at a
 * time with its label and a ready-built intent, and a tap on that row starts the intent. The mail
 * row uses a mailto URI, the three social rows put the configured user name after a fixed site
 * address, and the website row parses the configured value as it stands.
 */
package com.drametix.allhindugodwallpapers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The contact details of ActivityConfig: a mail row and the social links, each opening its
 * intent. The social values are user names that follow each site's address; the website is a
 * whole URL.
 */
public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ACTION_SENDTO with a mailto URI is answered by mail apps only, not by every app that can
        // share text.
        setRow(R.id.about_email, "Email: " + ActivityConfig.EMAIL_ADDRESS,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ActivityConfig.EMAIL_ADDRESS)));
        setRow(R.id.about_facebook, "Facebook: " + ActivityConfig.SOCIAL_FACEBOOK,
                viewIntent("https://www.facebook.com/" + ActivityConfig.SOCIAL_FACEBOOK));
        setRow(R.id.about_instagram, "Instagram: " + ActivityConfig.SOCIAL_INSTAGRAM,
                viewIntent("https://www.instagram.com/" + ActivityConfig.SOCIAL_INSTAGRAM));
        setRow(R.id.about_pinterest, "Pinterest: " + ActivityConfig.SOCIAL_PINTEREST,
                viewIntent("https://www.pinterest.com/" + ActivityConfig.SOCIAL_PINTEREST));
        setRow(R.id.about_website, "Website: " + ActivityConfig.SOCIAL_WEBSITE,
                viewIntent(ActivityConfig.SOCIAL_WEBSITE));
    }

    private Intent viewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The intent is built before any tap, so each click on the row starts that same intent; the id
     * must exist in activity_about or findViewById returns null and setText throws.
     */
    private void setRow(int id, String text, Intent intent) {
        TextView row = findViewById(id);
        row.setText(text);
        row.setOnClickListener(v -> startActivity(intent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like Back.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
