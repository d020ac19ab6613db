/*
 * Mutable holder filled through setters. The id is kept as a String, and every field stays null
 * until it is set.
 */
package com.torvonor.app.gettersetter;

/**
 * One saved playlist: its row id, name and image.
 */
public class PlaylistItem {

    private String id;
    private String name;
    private String image;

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
}
