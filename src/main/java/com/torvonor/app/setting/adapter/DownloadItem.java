/*
 * Plain data holder for one download's url, pause status, key id, index, file name and size,
 * exposed both as public fields and as getters and setters.
 */
package com.torvonor.app.setting.adapter;

public class DownloadItem {

    public String url = "";
    /**
     * Unlike url, fileName and size, these start as null rather than as an empty string.
     */
    public String pauseStatus;
    public String keyId;
    public int index;
    public String fileName = "";
    public String size = "";

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPauseStatus() {
        return pauseStatus;
    }

    public void setPauseStatus(String pauseStatus) {
        this.pauseStatus = pauseStatus;
    }

}
