// Stand-in for the ucweb union ad SDK's AdEvent: the ad service's reply for a placement.
package com.ucweb.union.ads.common.event;

public class AdEvent {
    public String placement;
    public int code;
}
