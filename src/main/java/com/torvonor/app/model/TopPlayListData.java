/*
 * Carries one playlist tile, its id, name and image, all as Strings parsed by Gson with no
 * setters, so a field missing from the JSON stays null.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one playlist of the top playlists grid.
 */
public class TopPlayListData  {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
