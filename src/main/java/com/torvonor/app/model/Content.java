/*
 * Holds one entry of a content list, with every scalar kept as the String it arrives as, so
 * numeric values such as size and filecount must be parsed by the caller. Only some fields have
 * setters, so a Content filled in code rather than by Gson keeps image, mid, size, filecount and
 * kbps null.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one song or album tile. Also built locally from a SongItem by SeeMoreFragment.
 */
public class Content  {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("singers")
    private String singers;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("link")
    private String link;

    @Expose
    @SerializedName("mid")
    private String mid;

    @Expose
    @SerializedName("size")
    private String size;

    @Expose
    @SerializedName("filecount")
    private String filecount;

    @Expose
    @SerializedName("localMp3Image")
    private String localMp3Image;

    /**
     * The Java field name differs from the JSON key ON_OFFLINE, and the SerializedName annotation
     * links them: the field can be renamed without affecting parsing, but the key must match the
     * JSON.
     */
    @Expose
    @SerializedName("ON_OFFLINE")
    private String oN_OFFLINE;

    /**
     * Null, not empty, when the JSON has no kbps key, so code that iterates it must check for null
     * first.
     */
    @Expose
    @SerializedName("kbps")
    private List<Kbp> kbps;

    /**
     * This no-argument constructor lets code create a Content and fill it through the setters
     * without any JSON.
     */
    public Content() {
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

    public String getSingers() {
        return singers;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMid() {
        return mid;
    }

    public String getSize() {
        return size;
    }

    public String getFilecount() {
        return filecount;
    }

    public String getLocalMp3Image() {
        return localMp3Image;
    }

    public void setLocalMp3Image(String localMp3Image) {
        this.localMp3Image = localMp3Image;
    }

    public String getON_OFFLINE() {
        return oN_OFFLINE;
    }

    public void setON_OFFLINE(String oN_OFFLINE) {
        this.oN_OFFLINE = oN_OFFLINE;
    }

    public List<Kbp> getKbps() {
        return kbps;
    }
}
