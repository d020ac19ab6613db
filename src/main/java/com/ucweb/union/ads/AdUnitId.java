/*
 * Wraps an id string that ImageLoader fetches as an image URL; the single constructor sets the
 * size and scale fields to zero.
 */
package com.ucweb.union.ads;

public class AdUnitId {
    private final String id;
    private final int minWidth;
    private final int minHeight;
    private final double scale;

    public AdUnitId(String id) {
        this.id = id;
        this.minWidth = 0;
        this.minHeight = 0;
        this.scale = 0;
    }

    public String getId() {
        return id;
    }
}
