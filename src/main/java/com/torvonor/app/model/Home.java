/*
 * Wraps a response's status string and its data payload. status stays a raw String, and data is
 * null when the key is missing.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one element of most server responses. Only element 0 of a response list is read.
 */
public class Home  {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
