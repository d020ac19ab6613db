/*
 * Describes one block of a screen: an id, a title, type and viewType strings, a see_more_data
 * value and its own Content list. The strings are passed through untouched, because nothing in the
 * class interprets type or viewType, and any absent key reads as null.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one home or search section.
 */
public class Section  {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("sectionName")
    private String sectionName;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("viewType")
    private String viewType;

    @Expose
    @SerializedName("see_more_data")
    private String see_more_data;

    @Expose
    @SerializedName("content")
    private List<Content> content;

    public String getId() {
        return id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getType() {
        return type;
    }

    public String getViewType() {
        return viewType;
    }

    public String getSee_more_data() {
        return see_more_data;
    }

    public List<Content> getContent() {
        return content;
    }
}
