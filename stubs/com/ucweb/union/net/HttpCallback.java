// Stand-in for the ucweb union ad SDK's HttpCallback.
package com.ucweb.union.net;

public interface HttpCallback {
    void onFailure(HttpRequest request, HttpError error);

    void onResponse(HttpResponse response);
}
