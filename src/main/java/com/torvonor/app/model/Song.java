/*
 * Holds a status string and a Data payload, sharing the Data type with Home and Search; a missing
 * data key makes getData return null.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one element of the getSongInfo response.
 */
public class Song  {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
