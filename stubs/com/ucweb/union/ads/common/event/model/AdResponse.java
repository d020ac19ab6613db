// Stand-in for the ucweb union ad SDK's AdResponse: one ad of the ad service's answer.
package com.ucweb.union.ads.common.event.model;

public abstract class AdResponse {
    public abstract boolean isValid();

    public abstract String getValue(String key);
}
