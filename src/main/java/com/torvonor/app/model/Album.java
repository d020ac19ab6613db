/*
 * Holds an album's id and name as Gson parses them; with no setters or defaults, either one stays
 * null when its key is missing from the JSON.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one list element of Data.
 */
public class Album  {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
