package com.drametix.allhindugodwallpapers.model;

import java.util.Date;

/**
 * One document of "Wallpapers" (or of a device's "Likes"), filled by toObject. The document id is
 * not a field of the document, so withId sets it afterwards.
 */
public class ModelWallpaper {

    public String ModelWallpaperID;

    String image_url;
    Date timestamp;

    public ModelWallpaper() {
    }

    public ModelWallpaper withId(String id) {
        this.ModelWallpaperID = id;
        return this;
    }

    public String getImage_url() {
        return image_url;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
