// Stand-in for the ucweb union ad SDK's HttpClient: it has no network, so every call fails.
package com.ucweb.union.net;

public class HttpClient {
    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    public static class Call {
        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        public void enqueue(HttpCallback callback) {
            callback.onFailure(request, new HttpError());
        }
    }
}
