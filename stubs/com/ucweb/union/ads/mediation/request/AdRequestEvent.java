// Stand-in for the ucweb union ad SDK's AdRequestEvent: a request for a placement's ads.
package com.ucweb.union.ads.mediation.request;

public class AdRequestEvent {
    public AdRequestEvent(String placement) {
    }
}
