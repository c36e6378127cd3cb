/*
 * Shows one category's wallpapers from the Firestore "Wallpapers" collection in a staggered grid
 * and pages in more results as the user reaches the bottom. onCreate reads the category from the
 * launching intent and picks the column count from the "GridLayout" preference, or from
 * getDisplaySize when that preference is automatic. It then binds an AdapterWallpaper to
 * wallpaper_list, requests the first page and registers a scroll listener. Both loaders append to
 * the same list and move the shared lastVisible cursor, so a next page continues after whatever
 * the previous query delivered. isLoadingMore keeps next-page requests to one at a time.
 */
package com.drametix.allhindugodwallpapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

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

public class ActivityCategorySelected extends AppCompatActivity {

    ProgressBar pb_CategorySelected;
    RecyclerView rv_CategorySelected;
    SwipeRefreshLayout selected_wallpaper_swipe;

    /**
     * Backing list handed to the adapter in onCreate. The loaders append to it in place and then
     * call notifyDataSetChanged, so the list object is never swapped for another.
     */
    List<ModelWallpaper> wallpaper_list;

    FirebaseFirestore firebaseFirestore;
    AdapterWallpaper adapterCategorySelected;

    Parcelable state;
    /**
     * Paging cursor: the last document of the most recent non-empty page, passed to startAfter in
     * loadMoreSelectedCategoryWallpapers. It is null until a page has delivered at least one
     * document.
     */
    DocumentSnapshot lastVisible;
    /** True while a next page is on its way, so that only one page load runs at a time. */
    boolean isLoadingMore;
    LinearLayoutManager lnrMgr;
    StaggeredGridLayoutManager stgGridMgr;
    int gridSize = 2;

    /**
     * Category name from the "selectedCategory" extra. It is used both as the action bar title and
     * as the exact value matched against each document's category field.
     */
    String stringSelectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selected);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        stringSelectedCategory = i.getStringExtra("selectedCategory");
        getSupportActionBar().setTitle(stringSelectedCategory);

        pb_CategorySelected = findViewById(R.id.pb_category_selected);
        rv_CategorySelected = findViewById(R.id.rv_category_selected);
        selected_wallpaper_swipe = findViewById(R.id.category_selected_swipe);
        selected_wallpaper_swipe.setEnabled(true);

        wallpaper_list = new ArrayList<>();

        SharedPreferences s = getSharedPreferences("ActivitySettings", MODE_PRIVATE);
        // A stored 1 means automatic: the column count comes from getDisplaySize(). Stored values
        // 2 to 4 are fixed column counts.
        gridSize = s.getInt("GridLayout", 1);

        // Example: a stored 3 gives three vertical columns on any screen, while a stored 1 on an
        // xlarge screen gives 4 through getDisplaySize.
        if (gridSize == 1) {
            stgGridMgr = new StaggeredGridLayoutManager(getDisplaySize(), StaggeredGridLayoutManager.VERTICAL);
        } else if (gridSize == 2) {
            stgGridMgr = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else if (gridSize == 3) {
            stgGridMgr = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        } else if (gridSize == 4) {
            stgGridMgr = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        }

        adapterCategorySelected = new AdapterWallpaper(wallpaper_list, false);

        if (state != null) {
            lnrMgr.onRestoreInstanceState(state);
        }

        rv_CategorySelected.setLayoutManager(stgGridMgr);
        rv_CategorySelected.setAdapter(adapterCategorySelected);
        rv_CategorySelected.setHasFixedSize(true);
        rv_CategorySelected.setItemViewCacheSize(20);
        rv_CategorySelected.setDrawingCacheEnabled(true);
        rv_CategorySelected.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_CategorySelected.setNestedScrollingEnabled(false);
        // Sets the item change animation to zero length, so updated items are redrawn at once.
        rv_CategorySelected.getItemAnimator().setChangeDuration(0);

        // Starts the asynchronous first-page query. Its results arrive later in the success
        // listener, after onCreate has returned.
        loadSelectedCategoryWallpapers(stringSelectedCategory);

        rv_CategorySelected.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the last row is fully shown. The spinner is
                // turned on here and turned off when the page completes.
                if (!recyclerView.canScrollVertically(1) && !isLoadingMore) {
                    isLoadingMore = true;
                    selected_wallpaper_swipe.setRefreshing(true);
                    loadMoreSelectedCategoryWallpapers(stringSelectedCategory);
                }
            }
        });

    }

    /**
     * Loads the first page of up to 15 documents, filtered by category, newest timestamp first. It
     * also creates the Firestore instance that loadMoreSelectedCategoryWallpapers reuses, so it
     * has to run first.
     */
    private void loadSelectedCategoryWallpapers(String stringSelectedCategory) {
        firebaseFirestore = FirebaseFirestore.getInstance();

        firebaseFirestore.collection("Wallpapers")
                .whereEqualTo("category", stringSelectedCategory)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(15)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // In a one-shot get() result, the documents come as ADDED changes. Each
                        // one is converted, tagged with its document ID through withId and
                        // appended in query order.
                        for (DocumentChange doc : queryDocumentSnapshots.getDocumentChanges()) {
                            String wall_id = doc.getDocument().getId();
                            if (doc.getType() == DocumentChange.Type.ADDED) {
                                ModelWallpaper wallpaperModel = doc.getDocument().toObject(ModelWallpaper.class).withId(wall_id);
                                wallpaper_list.add(wallpaperModel);
                            }
                            // The last document of this page becomes the cursor for the next page.
                            // The loop body runs only when documents arrive, so an empty result
                            // leaves lastVisible as it was; the completion listener below then
                            // hides the progress bar.
                            lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
                            // These three steps run once per document rather than once per page.
                            // For a full page of 15 the adapter is notified 15 times, and the
                            // progress bar and swipe spinner are hidden on the first document.
                            adapterCategorySelected.notifyDataSetChanged();
                            pb_CategorySelected.setVisibility(View.GONE);
                            selected_wallpaper_swipe.setRefreshing(false);
                        }

                    }
                })
                .addOnCompleteListener(task -> pb_CategorySelected.setVisibility(View.GONE));
    }

    /**
     * Fetches the next 10 documents after lastVisible. The filter and the descending timestamp
     * order must match the first-page query, because startAfter places the cursor by the
     * snapshot's position in that order. Example: after a first page of 15, this returns documents
     * 16 to 25. It is reached through the scroll listener, which sets isLoadingMore beforehand.
     */
    public void loadMoreSelectedCategoryWallpapers(String stringSelectedCategory) {
        firebaseFirestore.collection("Wallpapers")
                .whereEqualTo("category", stringSelectedCategory)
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
                                wallpaper_list.add(wallpaperModel);
                            }
                            // Same cursor step as in the first-page loader; here it lets the third
                            // page start after document 25.
                            lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
                            adapterCategorySelected.notifyDataSetChanged();
                            pb_CategorySelected.setVisibility(View.GONE);
                            selected_wallpaper_swipe.setRefreshing(false);
                        }

                    }
                })
                .addOnCompleteListener(task -> {
                    // Also after an empty or failed page: the spinner stops and the next bottom
                    // event may load again.
                    isLoadingMore = false;
                    selected_wallpaper_swipe.setRefreshing(false);
                });
    }


    /**
     * Maps the screen size class to an automatic column count. Small and normal give 2, large and
     * undefined give 3, xlarge gives 4, and any other value falls back to 2. Only the size bits of
     * screenLayout are compared, after masking.
     */
    public int getDisplaySize() {
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 4;
            default:
                return 2;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up arrow acts like Back; the call still falls through to the superclass
        // handler afterwards.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
