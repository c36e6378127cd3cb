/*
 * Binds the category grid: each tile shows the name and the drawable at its own position in the
 * arrays that its ModelCategory entry holds, and a tap starts ActivityCategorySelected with that
 * name. The item count is the number of entries, not the length of the arrays.
 */
package com.drametix.allhindugodwallpapers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametix.allhindugodwallpapers.ActivityCategorySelected;
import com.drametix.allhindugodwallpapers.R;
import com.drametix.allhindugodwallpapers.model.ModelCategory;

import java.util.ArrayList;

@SuppressWarnings("All")
public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    /**
     * Used to start the category page from a tile's click.
     */
    Context context;
    ArrayList<ModelCategory> categoryList;

    public AdapterCategory(Context context, ArrayList<ModelCategory> categories) {
        this.context = context;
        this.categoryList = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Every entry holds the whole arrays, so the tile at this position shows element position.
        final String category = categoryList.get(position).getCategory()[position];
        holder.mTextView.setText(category);
        // The image value is a drawable resource id, so it is set directly rather than loaded from
        // a URL.
        holder.mImageView.setImageResource(categoryList.get(position).getImage_url()[position]);

        holder.mView.setOnClickListener(view -> {
            // The extra key must match what ActivityCategorySelected reads.
            Intent intent = new Intent(context, ActivityCategorySelected.class);
            intent.putExtra("selectedCategory", category);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mImageView;
        private TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mImageView = mView.findViewById(R.id.itemCategoryImage);
            mTextView = mView.findViewById(R.id.itemCategoryName);
        }
    }
}
