/*
 * Shows one wallpaper from the intent extras and keeps a per-device like for it in Firestore.
 * onCreate reads the URL, date and id, loads the image with Picasso, builds likeReference and
 * reads it once; showLiked keeps isLiked and the button label in step. toggleLike picks delete or
 * set from isLiked and calls showLiked only once that write succeeds. setAsWallpaper loads the
 * full bitmap into a Target, hands it to WallpaperManager and reports the outcome in a CafeBar.
 */
package com.drametix.allhindugodwallpapers;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.danimahardhika.cafebar.CafeBar;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One wallpaper, opened from a tile: its image and date, a like stored under "User Data" / device
 * ID / "Likes", and setting it as the device wallpaper.
 */
public class ActivityWallpaper extends AppCompatActivity {

    ImageView imgWallpaper;
    TextView txtWallpaperDate;
    Button btLikeWallpaper, btSetWallpaper;

    String stringImageUrl;
    boolean fromFavoritePage;
    /**
     * Stays false until the first read of likeReference succeeds, so a tap before then writes a
     * like.
     */
    boolean isLiked = false;
    DocumentReference likeReference;
    /** Picasso keeps only a weak reference to a target, so this field holds it while it loads. */
    Target wallpaperTarget;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These extra keys must match what AdapterWallpaper puts.
        Intent i = getIntent();
        stringImageUrl = i.getStringExtra("selectedWallpaper");
        fromFavoritePage = i.getBooleanExtra("fromFavoritePage", false);

        imgWallpaper = findViewById(R.id.imgWallpaper);
        txtWallpaperDate = findViewById(R.id.txtWallpaperDate);
        btLikeWallpaper = findViewById(R.id.btLikeWallpaper);
        btSetWallpaper = findViewById(R.id.btSetWallpaper);

        txtWallpaperDate.setText(i.getStringExtra("selectedWallDate"));
        Picasso.get().load(stringImageUrl).placeholder(R.drawable.placeholder_wallpaper).error(R.drawable.placeholder_error).into(imgWallpaper);

        String stringDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The like is the document's existence: one document per wallpaper id under this device's
        // ANDROID_ID, so each device keeps its own likes.
        likeReference = FirebaseFirestore.getInstance().collection("User Data").document(stringDeviceID)
                .collection("Likes").document(i.getStringExtra("selectedWallpaperID"));
        likeReference.get().addOnSuccessListener(documentSnapshot -> showLiked(documentSnapshot.exists()));

        btLikeWallpaper.setOnClickListener(view -> toggleLike());
        btSetWallpaper.setOnClickListener(view -> setAsWallpaper());
    }

    /**
     * Called from Firestore success listeners, which run on the main thread by default, so it can
     * change the button directly.
     */
    private void showLiked(boolean liked) {
        isLiked = liked;
        btLikeWallpaper.setText(liked ? "UNLIKE" : "LIKE");
    }

    private void toggleLike() {
        if (isLiked) {
            likeReference.delete().addOnSuccessListener(aVoid -> showLiked(false));
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("image_url", stringImageUrl);
            // These fields match ModelWallpaper's image_url and timestamp, so a like reads back as
            // a wallpaper, and the server fills in the time when it writes.
            map.put("timestamp", FieldValue.serverTimestamp());
            likeReference.set(map).addOnSuccessListener(aVoid -> showLiked(true));
        }
        // ActivityFavorite offers a reload on its return when a like changed from its own list.
        if (fromFavoritePage) {
            // The flag is written at tap time, not in the success listeners above.
            getSharedPreferences("ActivityFavorite", MODE_PRIVATE).edit().putBoolean("canRefresh", true).apply();
        }
    }

    private void setAsWallpaper() {
        // Each tap puts a new Target in the field, so only the latest load stays strongly held.
        wallpaperTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                String message = "Wallpaper Set Successfully!";
                try {
                    // Picasso calls onBitmapLoaded on the main thread, so setBitmap runs there; an
                    // IOException from it swaps in the failure message.
                    WallpaperManager.getInstance(ActivityWallpaper.this).setBitmap(bitmap);
                } catch (IOException e) {
                    message = "Something went wrong!!";
                }
                showMessage(message);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                showMessage("Something went wrong!!");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.get().load(stringImageUrl).into(wallpaperTarget);
    }

    private void showMessage(String message) {
        new CafeBar.Builder(this)
                .content(message)
                .fitSystemWindow()
                .floating(false)
                .autoDismiss(true)
                .build()
                .show();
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
