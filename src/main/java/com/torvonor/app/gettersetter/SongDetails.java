/*
 * Mutable record of one saved playlist song. Every field is a String that starts null and is never
 * parsed here. AddPlaylistToQueueTask passes each field unchanged to addToQueue, songPath as the
 * link and onOffline as the online flag.
 */
package com.torvonor.app.gettersetter;

/**
 * One song row of a saved playlist, with the columns of the playlist song table.
 */
public class SongDetails {

    private String singer;
    private String image;
    private String songPath;
    private String songName;
    /**
     * Kept as text, for example "1" or "0", not as a boolean.
     */
    private String onOffline;
    private String songId;
    private String songMid;
    /**
     * Passed on unchanged as the queue entry's type.
     */
    private String songType;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getOnOffline() {
        return onOffline;
    }

    public void setOnOffline(String onOffline) {
        this.onOffline = onOffline;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongMid() {
        return songMid;
    }

    public void setSongMid(String songMid) {
        this.songMid = songMid;
    }

    public String getSongType() {
        return songType;
    }

    public void setSongType(String songType) {
        this.songType = songType;
    }
}
