package com.drametix.allhindugodwallpapers.model;

/**
 * Holds the whole category name and image arrays of ActivityConfig; AdapterCategory reads
 * element i of each for the tile at position i.
 */
public class ModelCategory {

    private String[] category;
    private int[] image_url;

    public String[] getCategory() {
        return category;
    }

    public void setCategory(String[] category) {
        this.category = category;
    }

    public int[] getImage_url() {
        return image_url;
    }

    public void setImage_url(int[] image_url) {
        this.image_url = image_url;
    }
}
