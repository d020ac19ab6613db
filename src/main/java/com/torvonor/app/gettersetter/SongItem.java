/*
 * Mutable song record used by MusicHelper.songQueue, by the folder tree of MediaFilesObject and by
 * SeeMoreFragment's local song list. Queue lookups in PlaylistDetailItemClickListener compare its
 * link, so the link serves as the identity there. The eight-argument constructor sets only the
 * fields a queue entry needs. album, duration, composer and the album-art fields can only be set
 * through setters.
 */
package com.torvonor.app.gettersetter;

import android.net.Uri;

/**
 * One song of the queue, a saved playlist or the device's media store. id is the queue table's row
 * id; songId is the song's own id, which ends in "L" for a local song. onOffline is "1" for an
 * online song and "0" for a local one.
 */
public class SongItem {

    /**
     * Primitive, so an item never saved to the queue table reads 0, not null.
     */
    private int id;
    private String title;
    private String artist;
    /**
     * For a local song SeeMoreFragment uses this value as the raw file path.
     */
    private String link;
    private String image;
    private String songId;
    private String onOffline;
    private String mid;
    private String type;
    private String album;
    private long duration;
    private String composer;
    /**
     * albumId and albumArtUri are separate fields, and setting one does not derive the other.
     */
    private long albumId;
    private Uri albumArtUri;

    /**
     * Leaves every field null or 0, so the fields can be filled one by one through setters.
     */
    public SongItem() {
    }

    /**
     * id is not a parameter and stays 0 until setId is called, as for a song just appended to
     * songQueue by PlaylistDetailItemClickListener.
     */
    public SongItem(String title, String artist, String link, String image, String songId,
                    String onOffline, String mid, String type) {
        this.title = title;
        this.artist = artist;
        this.link = link;
        this.image = image;
        this.songId = songId;
        this.onOffline = onOffline;
        this.mid = mid;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getOnOffline() {
        return onOffline;
    }

    public void setOnOffline(String onOffline) {
        this.onOffline = onOffline;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    public void setAlbumArtUri(Uri albumArtUri) {
        this.albumArtUri = albumArtUri;
    }
}
