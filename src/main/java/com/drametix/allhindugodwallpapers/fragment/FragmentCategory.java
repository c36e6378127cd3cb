/*
 * Fills a two-column grid of categories. onViewCreated looks up the RecyclerView through the host
 * activity, builds the category list from ActivityConfig, and hands it to AdapterCategory. Because
 * of that lookup, the rv_category id must exist in the activity's view hierarchy once this
 * fragment's view is attached.
 */
package com.drametix.allhindugodwallpapers.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drametix.allhindugodwallpapers.ActivityConfig;
import com.drametix.allhindugodwallpapers.R;
import com.drametix.allhindugodwallpapers.adapter.AdapterCategory;
import com.drametix.allhindugodwallpapers.model.ModelCategory;

import java.util.ArrayList;

@SuppressWarnings("All")
public class FragmentCategory extends Fragment {

    RecyclerView rv_category;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up through the activity rather than through the view passed in, so the search
        // covers the whole activity layout.
        rv_category = getActivity().findViewById(R.id.rv_category);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        ArrayList<ModelCategory> categories = prepareData();
        AdapterCategory adapterCategory = new AdapterCategory(getActivity(), categories);

        // Fixed size tells RecyclerView that adapter changes never change its own bounds; up to 20
        // off-screen item views are kept ready without rebinding.
        rv_category.setHasFixedSize(true);
        rv_category.setItemViewCacheSize(20);
        rv_category.setDrawingCacheEnabled(true);
        rv_category.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_category.setLayoutManager(gridLayoutManager);
        rv_category.setAdapter(adapterCategory);
    }

    //Passing Category and Category Images from ActivityConfig to AdapterCategory
    private ArrayList<ModelCategory> prepareData(){

        ArrayList<ModelCategory> categories = new ArrayList<>();
        // One item is made per entry of stringCategories, so the grid length equals that array's
        // length.
        for(int i = 0; i < ActivityConfig.stringCategories.length;i++){
            ModelCategory category = new ModelCategory();
                // Every item is given the whole category array and the whole drawable array, not
                // just the entry at index i.
                category.setCategory(ActivityConfig.stringCategories);
            category.setImage_url(ActivityConfig.intImageDrawable);
            categories.add(category);
        }
        return categories;
    }
}
