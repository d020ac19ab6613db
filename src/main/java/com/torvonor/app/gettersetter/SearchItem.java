/*
 * Flat row model for a mixed search list. One class carries the fields of every row kind, so a row
 * of one kind leaves the fields of the others null. Every setter stores its value as given.
 */
package com.torvonor.app.gettersetter;

import com.torvonor.app.model.Kbp;

import java.util.List;

/**
 * One row of the search results. viewType 0 is a song, 1 a section header and 2 a "see more" row.
 */
public class SearchItem {

    /**
     * Defaults to 0, so an item whose view type is never set counts as a song row.
     */
    private int viewType;
    /**
     * The heading text of a section header row.
     */
    private String sectionName;
    private String type;
    private String id;
    private String name;
    private String image;
    private String link;
    private String singers;
    private String size;
    private String mid;
    private List<Kbp> kbps;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSingers() {
        return singers;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setKbps(List<Kbp> kbps) {
        this.kbps = kbps;
    }
}
