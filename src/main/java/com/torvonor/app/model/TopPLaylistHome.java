/*
 * Wraps the top-playlists reply, where data is a list of TopPlayListData rather than one object
 * and lastpage sits at this level instead of inside data. lastpage is a String, so paging code
 * must parse it, and any missing key gives null.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one element of the getTopPlayListData response.
 */
public class TopPLaylistHome  {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("lastpage")
    private String lastpage;

    @Expose
    @SerializedName("data")
    private List<TopPlayListData> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getLastpage() {
        return lastpage;
    }

    public List<TopPlayListData> getData() {
        return data;
    }
}
