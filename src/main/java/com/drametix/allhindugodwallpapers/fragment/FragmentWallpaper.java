/*
 * Lists the Firestore "Wallpapers" collection newest first in a staggered grid and pages in more
 * entries as the user scrolls. loadAllWallpapers fetches the first 14 documents by descending
 * timestamp and keeps the last one as a cursor. When the list can scroll no further, the scroll
 * listener calls loadMoreWallpapers, which fetches the next 10 after that cursor and appends them.
 * wallpaper_list is the same list the adapter reads, so appending followed by notifyDataSetChanged
 * is how new cells appear. loadAllWallpapers assigns firebaseFirestore, which loadMoreWallpapers
 * reuses, so the first page must be requested before any later one.
 */
package com.drametix.allhindugodwallpapers.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.drametix.allhindugodwallpapers.R;
import com.drametix.allhindugodwallpapers.adapter.AdapterWallpaper;
import com.drametix.allhindugodwallpapers.model.ModelWallpaper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("All")
public class FragmentWallpaper extends Fragment{

    RecyclerView rv_wallpaper;
    GridLayoutManager gridMgr;
    LinearLayoutManager lnrMgr;
    StaggeredGridLayoutManager stgGridMgr;
    List<ModelWallpaper> wallpaper_list;
    AdapterWallpaper adapterWallpaper;
    ProgressBar pb_wallpaper;
    FirebaseFirestore firebaseFirestore;
    /**
     * Paging cursor, always the last document of the most recent page; startAfter excludes it, so
     * consecutive pages do not overlap.
     */
    DocumentSnapshot lastVisible;
    Parcelable state;
    /** True while a next page is on its way, so that only one page load runs at a time. */
    boolean isLoadingMore;
    /**
     * 1 means the column count follows the screen size; 2, 3 or 4 are fixed column counts. 1 is
     * also the default when no preference is stored.
     */
    int gridSize=1;
    SwipeRefreshLayout wallpaper_swipe;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wallpaper_list = new ArrayList<>();

        lnrMgr = new LinearLayoutManager(getActivity());
        gridMgr = new GridLayoutManager(getActivity(),2);
        wallpaper_swipe = getActivity().findViewById(R.id.wallpaper_swipe);
        // Pull-to-refresh is turned off; the layout is used only as a spinner driven through
        // setRefreshing.
        wallpaper_swipe.setEnabled(false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ActivitySettings", Context.MODE_PRIVATE);
        gridSize = sharedPreferences.getInt("GridLayout", 1);

        //From SettingsPage

        if (gridSize == 1){
            // For example, a LARGE screen makes getDisplaySize return 3, giving three columns.
            stgGridMgr = new StaggeredGridLayoutManager(getDisplaySize(), StaggeredGridLayoutManager.VERTICAL);
        }else if (gridSize == 2){
            stgGridMgr = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }else if (gridSize == 3){
            stgGridMgr = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        }else if (gridSize == 4){
            stgGridMgr = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        }

        // false marks this list as not the favorites page; the adapter receives wallpaper_list
        // itself, so later additions to it show up after a notify.
        adapterWallpaper = new AdapterWallpaper(wallpaper_list,false);

        pb_wallpaper = getActivity().findViewById(R.id.pb_wallpaper);
        rv_wallpaper = getActivity().findViewById(R.id.rv_wallpaper);
        // A saved scroll state, when present, is applied to the linear manager.
        if(state != null){
            lnrMgr.onRestoreInstanceState(state);
        }
        rv_wallpaper.setLayoutManager(stgGridMgr);
        rv_wallpaper.setAdapter(adapterWallpaper);
        rv_wallpaper.setHasFixedSize(true);
        rv_wallpaper.setItemViewCacheSize(20);
        rv_wallpaper.setDrawingCacheEnabled(true);
        rv_wallpaper.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Scroll gestures on this list are not passed to a scrolling parent.
        rv_wallpaper.setNestedScrollingEnabled(false);
        // Change animations take no time, so cells rebound after notifyDataSetChanged redraw
        // without a cross-fade.
        rv_wallpaper.getItemAnimator().setChangeDuration(0);

        // The first page is requested before the scroll listener is attached.
        loadAllWallpapers();

        rv_wallpaper.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // True when the list can scroll no further down (direction 1 is down); this fires
                // on every scroll event at the bottom, so a page load starts only when none runs.
                boolean reachedBottom = !recyclerView.canScrollVertically(1);

                if (reachedBottom && !isLoadingMore) {
                    isLoadingMore = true;
                    wallpaper_swipe.setRefreshing(true);
                    loadMoreWallpapers();
                }
            }
        });
    }

    private void loadAllWallpapers() {

        firebaseFirestore = FirebaseFirestore.getInstance();

        // The ordering must match the one in loadMoreWallpapers, or the startAfter cursor would
        // point into a different sequence.
        firebaseFirestore.collection("Wallpapers").orderBy("timestamp", Query.Direction.DESCENDING).limit(14).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                for (DocumentChange doc: queryDocumentSnapshots.getDocumentChanges()) {

                    //get wallID
                    String wall_id = doc.getDocument().getId();

                    // Only changes of type ADDED are turned into models and appended.
                    if (doc.getType()== DocumentChange.Type.ADDED){
                        ModelWallpaper modelWallpaper = doc.getDocument().toObject(ModelWallpaper.class).withId(wall_id);
                        wallpaper_list.add(modelWallpaper);
                    }

                    // Index size-1 is the last document of the page, for example index 13 for a
                    // full page of 14.
                    lastVisible = queryDocumentSnapshots.getDocuments().
                            get(queryDocumentSnapshots.size() -1);

                    // The adapter refresh and progress hiding run once per document; with no
                    // documents the completion listener below hides the progress bar.
                    adapterWallpaper.notifyDataSetChanged();

                    //Progress Bar Hide
                    pb_wallpaper.setVisibility(View.GONE);
                    wallpaper_swipe.setRefreshing(false);
                }
            }
        }).addOnCompleteListener(task -> pb_wallpaper.setVisibility(View.GONE));
    }

    public void loadMoreWallpapers(){

        // Same ordering as the first page, resumed right after the cursor and limited to 10
        // documents.
        Query nextQuery = firebaseFirestore.collection("Wallpapers")
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .startAfter(lastVisible)
                .limit(10);

        nextQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                for (DocumentChange doc: queryDocumentSnapshots.getDocumentChanges()) {

                    //get wallID
                    String wall_id = doc.getDocument().getId();

                    if (doc.getType()== DocumentChange.Type.ADDED){
                        ModelWallpaper modelWallpaper = doc.getDocument().toObject(ModelWallpaper.class).withId(wall_id);
                        wallpaper_list.add(modelWallpaper);
                    }

                    // Moves the cursor forward so the next bottom event requests the page after
                    // this one.
                    lastVisible = queryDocumentSnapshots.getDocuments().
                            get(queryDocumentSnapshots.size() -1);

                    adapterWallpaper.notifyDataSetChanged();

                    //Progress Bar Hide
                    pb_wallpaper.setVisibility(View.GONE);
                    wallpaper_swipe.setRefreshing(false);
                }
            }
        }).addOnCompleteListener(task -> {
            // Also after an empty or failed page: the spinner stops and the next bottom event
            // may load again.
            isLoadingMore = false;
            wallpaper_swipe.setRefreshing(false);
        });
    }

    /**
     * Maps the screen size bucket to a column count: SMALL, NORMAL and any unlisted value give 2,
     * LARGE and UNDEFINED give 3, and XLARGE gives 4.
     */
    public  int getDisplaySize(){
        int i =2;
        // The mask keeps only the size bits of screenLayout, dropping its other flags.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        {
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                i =  3;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                i =  3;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                i =  4;
                break;
            default:
        }
        return i;
    }
}
