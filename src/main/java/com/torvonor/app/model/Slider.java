/*
 * Holds one slider entry as five string fields that Gson fills from, and writes to, the JSON keys
 * named in each @SerializedName. Every field is marked @Expose, so a Gson set to honour only
 * exposed fields still maps all five.
 */
package com.torvonor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Slider  {

    @Expose
    @SerializedName("slider_name")
    private String slider_name;

    @Expose
    @SerializedName("typeid")
    private String typeid;

    @Expose
    @SerializedName("sliderid")
    private String sliderid;

    /**
     * The JSON key slider_image maps to the camel-case field sliderImage, while the other four
     * fields keep their key names exactly.
     */
    @Expose
    @SerializedName("slider_image")
    private String sliderImage;

    @Expose
    @SerializedName("type")
    private String type;

    public String getSlider_name() {
        return slider_name;
    }

    public void setSlider_name(String slider_name) {
        this.slider_name = slider_name;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getSliderid() {
        return sliderid;
    }

    public void setSliderid(String sliderid) {
        this.sliderid = sliderid;
    }

    public String getSliderImage() {
        return sliderImage;
    }

    public void setSliderImage(String sliderImage) {
        this.sliderImage = sliderImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
