/*
 * Holds one playlist's header values together with a page of its songs as Content entries.
 * totalsong and lastpage arrive as Strings, so counting or paging code must parse them, and a
 * missing key yields null instead of zero.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a playlist's details and its songs.
 */
public class PlayListData  {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("imageLarge")
    private String imageLarge;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("release_date")
    private String release_date;

    @Expose
    @SerializedName("totalsong")
    private String totalsong;

    @Expose
    @SerializedName("lastpage")
    private String lastpage;

    /**
     * The same Content type that Section and Data use, so playlist songs share that handling; null
     * when the response has no content key.
     */
    @Expose
    @SerializedName("content")
    private List<Content> content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public String getCategory() {
        return category;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getTotalsong() {
        return totalsong;
    }

    public String getLastpage() {
        return lastpage;
    }

    public List<Content> getContent() {
        return content;
    }
}
