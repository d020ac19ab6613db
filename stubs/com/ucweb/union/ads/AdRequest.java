// Stand-in for the ucweb union ad SDK's AdRequest: a placement ("pub") id kept in an AdConfig under key 101.
package com.ucweb.union.ads;

import com.ucweb.union.base.config.AdConfig;

public class AdRequest {
    private final AdConfig config;

    private AdRequest(AdConfig config) {
        this.config = config;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public AdConfig getConfig() {
        return config;
    }

    public static class Builder {
        private final AdConfig config = new AdConfig();

        public Builder pub(String pub) {
            config.put(101, pub);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(config);
        }
    }
}
