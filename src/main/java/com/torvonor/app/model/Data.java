/*
 * Holds the payload shared by the Home, Search and Song wrappers, so one class carries the union
 * of the fields each endpoint may send. Any given response fills only some of them, and Gson
 * leaves the rest null, lists included, so a caller must null-check whichever part it reads. Every
 * scalar value, even counts and page markers, is a String and must be parsed before any
 * arithmetic. Only id and name have setters, so those are all a locally built instance can hold.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the shared "data" object of the responses. Also built locally as a region row
 * (id, name) by DatabaseHelper.getRegions.
 */
public class Data  {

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
    @SerializedName("largeimage")
    private String largeimage;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Kept as a String, so comparing it with a page number needs parsing first, and a missing key
     * gives null rather than zero.
     */
    @Expose
    @SerializedName("lastpage")
    private String lastpage;

    /**
     * The field name and the JSON key are both spelled tokan; the annotation value must keep that
     * exact spelling for the value to parse.
     */
    @Expose
    @SerializedName("tokan")
    private String tokan;

    @Expose
    @SerializedName("share_link")
    private String share_link;

    @Expose
    @SerializedName("billboard_url")
    private String billboard_url;

    /**
     * A count held as a String, like video_ad_count, so it must be parsed before comparing, and it
     * is null when the response carries no such key.
     */
    @Expose
    @SerializedName("billboard_count")
    private String billboard_count;

    @Expose
    @SerializedName("video_ad_url")
    private String video_ad_url;

    @Expose
    @SerializedName("custom_ad_url")
    private String custom_ad_url;

    @Expose
    @SerializedName("video_ad")
    private String video_ad;

    @Expose
    @SerializedName("video_ad_count")
    private String video_ad_count;

    /**
     * A list of plain strings rather than model objects, filled by Gson from a JSON array of
     * strings.
     */
    @Expose
    @SerializedName("ad_spots")
    private List<String> ad_spots;

    /**
     * Each Section carries its own content list, separate from the flat content list declared
     * further down.
     */
    @Expose
    @SerializedName("sections")
    private List<Section> sections;

    @Expose
    @SerializedName("slider")
    private List<Slider> slider;

    /**
     * Uses the same element type as Section.content and PlayListData.content, so songs from all
     * three sources are handled as Content.
     */
    @Expose
    @SerializedName("content")
    private List<Content> content;

    @Expose
    @SerializedName("kbps")
    private List<Kbp> kbps;

    /**
     * From here to totalDownload, every list holds small name objects, some with an id as well. A
     * single value still arrives as a list, so reading it means checking that the list is non-null
     * and non-empty before taking element 0.
     */
    @Expose
    @SerializedName("album")
    private List<Album> album;

    @Expose
    @SerializedName("singers")
    private List<Singer> singers;

    @Expose
    @SerializedName("lyrics")
    private List<Lyric> lyrics;

    @Expose
    @SerializedName("music")
    private List<Music> music;

    @Expose
    @SerializedName("mood")
    private List<Mood> mood;

    @Expose
    @SerializedName("category")
    private List<Category> category;

    @Expose
    @SerializedName("album_description")
    private List<Description> album_description;

    @Expose
    @SerializedName("totalsong")
    private List<Totalsong> totalsong;

    @Expose
    @SerializedName("language")
    private List<Language> language;

    @Expose
    @SerializedName("release")
    private List<Release> release;

    @Expose
    @SerializedName("star")
    private List<Star> star;

    @Expose
    @SerializedName("totalDownload")
    private List<TotalDownload> totalDownload;

    /**
     * Lets code create a Data and set only id and name, without any JSON.
     */
    public Data() {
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

    public String getLargeimage() {
        return largeimage;
    }

    public String getDescription() {
        return description;
    }

    public String getLastpage() {
        return lastpage;
    }

    public List<Section> getSections() {
        return sections;
    }

    public List<Slider> getSlider() {
        return slider;
    }

    public List<Content> getContent() {
        return content;
    }

    public List<Kbp> getKbps() {
        return kbps;
    }

    public List<Album> getAlbum() {
        return album;
    }

    public List<Singer> getSingers() {
        return singers;
    }

    public List<Lyric> getLyrics() {
        return lyrics;
    }

    public List<Music> getMusic() {
        return music;
    }

    public List<Mood> getMood() {
        return mood;
    }

    public List<Category> getCategory() {
        return category;
    }

    public List<Description> getAlbum_description() {
        return album_description;
    }

    public List<Totalsong> getTotalsong() {
        return totalsong;
    }

    public List<Language> getLanguage() {
        return language;
    }

    public List<Release> getRelease() {
        return release;
    }

    public List<Star> getStar() {
        return star;
    }

    public List<TotalDownload> getTotalDownload() {
        return totalDownload;
    }

    public String getTokan() {
        return tokan;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getBillboard_url() {
        return billboard_url;
    }

    public String getBillboard_count() {
        return billboard_count;
    }

    public String getVideo_ad_url() {
        return video_ad_url;
    }

    public String getCustom_ad_url() {
        return custom_ad_url;
    }

    public String getVideo_ad() {
        return video_ad;
    }

    public String getVideo_ad_count() {
        return video_ad_count;
    }

    public List<String> getAd_spots() {
        return ad_spots;
    }
}
