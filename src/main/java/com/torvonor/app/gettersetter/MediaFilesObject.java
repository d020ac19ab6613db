/*
 * Tree node for browsing local media by folder. Each node stores its own path and its parent's
 * path as given, and children are attached from outside with addChild, so the tree is built by the
 * caller. songCount is a plain stored value; nothing here derives it from the children.
 */
package com.torvonor.app.gettersetter;

import java.util.ArrayList;

/**
 * A node of the local folder tree. A folder has no song; a file holds its song.
 */
public class MediaFilesObject {

    private String name;
    private String path;
    private String parentPath;
    private SongItem songItem;
    private int songCount;
    /**
     * Starts empty, so even a file node returns a list, never null.
     */
    private ArrayList<MediaFilesObject> children = new ArrayList<MediaFilesObject>();

    public MediaFilesObject(String name, String path, String parentPath, SongItem songItem) {
        this.name = name;
        this.path = path;
        this.parentPath = parentPath;
        this.songItem = songItem;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public SongItem getSongItem() {
        return songItem;
    }

    /**
     * A node is a file exactly when it was built with a non-null SongItem; name and path play no
     * part.
     */
    public boolean isFile() {
        return songItem != null;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this node.
     */
    public ArrayList<MediaFilesObject> getChildren() {
        return children;
    }

    public void addChild(MediaFilesObject child) {
        children.add(child);
    }
}
