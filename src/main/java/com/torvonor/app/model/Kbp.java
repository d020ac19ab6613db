/*
 * Carries one entry of a kbps list: link, kbpsKey, size and name, all kept as the Strings the JSON
 * gives. No field has a setter, so values come only from parsing, and absent keys read as null.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one bitrate option of a song.
 */
public class Kbp  {

    @Expose
    @SerializedName("link")
    private String link;

    @Expose
    @SerializedName("kbpsKey")
    private String kbpsKey;

    @Expose
    @SerializedName("size")
    private String size;

    @Expose
    @SerializedName("name")
    private String name;

    public String getLink() {
        return link;
    }

    public String getKbpsKey() {
        return kbpsKey;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
