/*
 * Lists the wallpapers liked on this device, read from Firestore under "User Data", the device's
 * ANDROID_ID and then "Likes", newest first in a two-column staggered grid. onCreate loads a first
 * page of 14, and a scroll listener then fetches pages of 10 after the shared lastVisible cursor.
 * A 5-second timer shows the empty-state layout if no document has arrived by then. A "canRefresh"
 * flag in the "ActivityFavorite" preferences is cleared on creation and read on every resume; when
 * it is true, a bar offers to restart the screen.
 */
package com.drametix.allhindugodwallpapers;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.danimahardhika.cafebar.CafeBar;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.drametix.allhindugodwallpapers.adapter.AdapterWallpaper;
import com.drametix.allhindugodwallpapers.model.ModelWallpaper;

import java.util.ArrayList;
import java.util.List;

public class ActivityFavorite extends AppCompatActivity {

  ProgressBar pb_favorite;
  RecyclerView rv_favorite;
  LinearLayout lnr_favorite;

  List<ModelWallpaper> favorite_list;

  FirebaseFirestore firebaseFirestore;
  AdapterWallpaper adapterFavorite;

  DocumentSnapshot lastVisible;
  /** True while a next page is on its way, so that only one page load runs at a time. */
  boolean isLoadingMore;
  StaggeredGridLayoutManager stgGridMgr;
  Parcelable state;
  /**
   * The device's ANDROID_ID. It names the Firestore document whose "Likes" subcollection is read.
   */
  String stringDeviceID;
  /**
   * Set only when a page delivers at least one document. The delayed check in showNoContent reads
   * it to decide whether the screen is empty.
   */
  boolean isLoaded = false;

  @SuppressLint("HardwareIds")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_favorite);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Clears the refresh flag on every creation, including after recreate() or a restart, so the
    // bar is not offered again for the same changes.
    SharedPreferences.Editor editor = getSharedPreferences("ActivityFavorite", MODE_PRIVATE).edit();
    editor.putBoolean("canRefresh", false);
    editor.apply();

    firebaseFirestore = FirebaseFirestore.getInstance();
    stringDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    favorite_list = new ArrayList<>();


    stgGridMgr = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

    adapterFavorite = new AdapterWallpaper(favorite_list, true);
    pb_favorite = findViewById(R.id.pb_favorite);
    rv_favorite = findViewById(R.id.rv_favorite);
    lnr_favorite = findViewById(R.id.lnr_favorite);

    if (state != null) {
      stgGridMgr.onRestoreInstanceState(state);
    }
    rv_favorite.setLayoutManager(stgGridMgr);
    rv_favorite.setAdapter(adapterFavorite);
    rv_favorite.setHasFixedSize(true);
    rv_favorite.setItemViewCacheSize(20);
    rv_favorite.setDrawingCacheEnabled(true);
    rv_favorite.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    rv_favorite.setNestedScrollingEnabled(false);
    rv_favorite.getItemAnimator().setChangeDuration(0);

    loadAllFavorites();

    rv_favorite.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // No spinner is shown here. The completion listener of loadMoreFavorites clears
        // isLoadingMore again, even after an empty or failed page.
        if (!recyclerView.canScrollVertically(1) && !isLoadingMore) {
          isLoadingMore = true;
          loadMoreFavorites();
        }

      }
    });


    // Starts after the first query has been sent. If that query returns nothing, or takes longer
    // than 5 seconds, the empty-state layout replaces the list.
    showNoContent();


  }

  /**
   * Posts one check to the main thread's handler 5000 ms ahead. The check changes nothing if
   * isLoaded was set before it runs.
   */
  private void showNoContent() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isLoaded) {
          pb_favorite.setVisibility(View.GONE);
          rv_favorite.setVisibility(View.GONE);
          lnr_favorite.setVisibility(View.VISIBLE);
        }
      }
    }, 5000);
  }

  /**
   * First page of up to 14 likes, newest timestamp first. It has no completion listener, so on an
   * empty or failed result the progress bar stays until showNoContent's timer hides it.
   */
  private void loadAllFavorites() {
    firebaseFirestore.collection("User Data").document(stringDeviceID)
      .collection("Likes")
      .orderBy("timestamp", Query.Direction.DESCENDING)
      .limit(14)
      .get()
      .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
        @Override
        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
          for (DocumentChange doc : queryDocumentSnapshots.getDocumentChanges()) {
            String wall_id = doc.getDocument().getId();
            if (doc.getType() == DocumentChange.Type.ADDED) {
              ModelWallpaper wallpaperModel = doc.getDocument().toObject(ModelWallpaper.class).withId(wall_id);
              favorite_list.add(wallpaperModel);
            }
            // Updated once per document and ends on the page's last one, which loadMoreFavorites
            // then uses with startAfter.
            lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
            adapterFavorite.notifyDataSetChanged();
            pb_favorite.setVisibility(View.GONE);
            isLoaded = true ;
          }

        }
      });
  }

  /**
   * Next 10 likes after lastVisible in the same order; for example, after a first page of 14 it
   * returns likes 15 to 24.
   */
  public void loadMoreFavorites() {
    firebaseFirestore.collection("User Data").document(stringDeviceID)
      .collection("Likes")
      .orderBy("timestamp", Query.Direction.DESCENDING)
      .startAfter(lastVisible)
      .limit(10)
      .get()
      .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
        @Override
        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
          for (DocumentChange doc : queryDocumentSnapshots.getDocumentChanges()) {
            String wall_id = doc.getDocument().getId();
            if (doc.getType() == DocumentChange.Type.ADDED) {
              ModelWallpaper wallpaperModel = doc.getDocument().toObject(ModelWallpaper.class).withId(wall_id);
              favorite_list.add(wallpaperModel);
            }
            lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
            adapterFavorite.notifyDataSetChanged();
            pb_favorite.setVisibility(View.GONE);
            isLoaded = true;
          }

        }
      })
      .addOnCompleteListener(task -> isLoadingMore = false);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_activity_favorite, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else if (item.getItemId() == R.id.favorite_refresh) {
      // recreate() builds a new instance whose onCreate clears the refresh flag and reloads from
      // the first page.
      recreate();
    }

    return super.onOptionsItemSelected(item);
  }


  @Override
  protected void onResume() {
    super.onResume();
    Log.d("onStages", "onResume");
    checkForRefresh();
  }

  /**
   * Runs on every resume. If canRefresh is true, it shows a bar that does not dismiss itself and
   * whose Refresh action restarts the screen; otherwise it writes false back, leaving the stored
   * value as it was.
   */
  private void checkForRefresh() {
    SharedPreferences settings = getSharedPreferences("ActivityFavorite", MODE_PRIVATE);
    boolean refresh = settings.getBoolean("canRefresh", false);
    if (refresh) {
      CafeBar.Builder cafeReload = new CafeBar.Builder(this)
        .content("Changes made, reload page?")
        .fitSystemWindow()
        .floating(false)
        .autoDismiss(false);
      CafeBar favoriteRefresh = cafeReload.build();
      favoriteRefresh.setAction("Refresh", cafeBar -> {
        restartActivityWithAnimation();
      });
      favoriteRefresh.show();
    } else {
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean("canRefresh", false);
      editor.apply();
    }
  }

  /**
   * Finishes this instance and starts a new one with the same intent, fading between them, so
   * onCreate loads everything again.
   */
  private void restartActivityWithAnimation() {
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    startActivity(getIntent());
  }
}
