/*
 * Shows wallpaper records as grid cells and opens a detail screen when one is tapped. Each cell's
 * image comes from the record's URL through Picasso, scaled to 260x260 and center-cropped. A tap
 * starts ActivityWallpaper with a shared-element transition on that image and passes the URL, the
 * document id, a formatted date and the favorites flag as extras. The Context used to start that
 * activity is captured in onCreateViewHolder, so clicks rely on at least one holder having been
 * created. Item ids come from each record's id string.
 */
package com.drametix.allhindugodwallpapers.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drametix.allhindugodwallpapers.ActivityWallpaper;
import com.drametix.allhindugodwallpapers.R;
import com.drametix.allhindugodwallpapers.model.ModelWallpaper;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

@SuppressWarnings("All")
public class AdapterWallpaper extends RecyclerView.Adapter<AdapterWallpaper.ViewHolder> {

    /**
     * Taken from the parent in each onCreateViewHolder call; the click handler casts it to
     * Activity for the transition, so the RecyclerView must sit in an Activity's hierarchy.
     */
    Context context;
    List<ModelWallpaper> wallpaperList;
    /**
     * Passed on unchanged as the "fromFavoritePage" extra of every opened wallpaper.
     */
    boolean fromFavoritePage;

    public AdapterWallpaper(List<ModelWallpaper> wallpapers, boolean fromFavoritePage) {
        this.wallpaperList = wallpapers;
        this.fromFavoritePage = fromFavoritePage;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper,parent,false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Keeps RecyclerView from putting this holder back in its pool for reuse at another
        // position.
        holder.setIsRecyclable(false);

        final String image_url = wallpaperList.get(position).getImage_url();
        final String wallpaperId = wallpaperList.get(position).ModelWallpaperID;
        // Stays as the shown date when the timestamp is missing or formatting throws, since the
        // catch below swallows every exception.
        String date = "Loading...";
        try {
            long milliseconds = wallpaperList.get(position).getTimestamp().getTime();
            // The pattern gives a 12-hour time, a dash, then day/month/year; the replace turns a
            // lowercase am/pm marker into AM/PM.
            date = DateFormat.format("h:mm a - dd/MM/yyyy", new Date(milliseconds)).toString();
            date = date.replace("am","AM").replace("pm","PM");
        } catch (Exception e) {

        }

        // The placeholder shows while loading and the error drawable if loading fails.
        Picasso.get().load(image_url).resize(260,260).centerCrop().placeholder(R.drawable.placeholder_wallpaper).error(R.drawable.placeholder_error).into(holder.mImageView);

        // Copied into a final local because the click lambda below can only capture effectively
        // final variables.
        final String finalDate = date;



        holder.mView.setOnClickListener(view -> {

            //Single Item Shared Transition
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (Activity) context,holder.mImageView, ViewCompat.getTransitionName(holder.mImageView));

            Intent intent = new Intent(context, ActivityWallpaper.class);
            intent.putExtra("fromFavoritePage",fromFavoritePage)
                    .putExtra("selectedWallpaper",image_url)
                    .putExtra("selectedWallpaperID",wallpaperId)
                    .putExtra("selectedWallDate", finalDate);
            context.startActivity(intent,optionsCompat.toBundle());
        });


    }

    @Override
    public long getItemId(int position) {
        // Stable ids are switched on in the constructor, so each wallpaper's document id gives
        // its own.
        return wallpaperList.get(position).ModelWallpaperID.hashCode();
    }

    @Override
    public int getItemCount() {
        return wallpaperList.size();
    }

    /**
     * Holds the root view, which receives the click, and the image view, which is both Picasso's
     * target and the shared transition element.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mImageView = mView.findViewById(R.id.itemWallpaperImage);
        }
    }
}
