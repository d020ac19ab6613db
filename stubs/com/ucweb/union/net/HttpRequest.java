// Stand-in for the ucweb union ad SDK's HttpRequest: a URL.
package com.ucweb.union.net;

/**
 * Holds just a URL, which Builder sets; an unset URL builds as null.
 */
public class HttpRequest {
    public final String url;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(url);
        }
    }
}
