// Stand-in for the ucweb union ad SDK's HttpResponse.
package com.ucweb.union.net;

public abstract class HttpResponse {
    public ResponseBody body;

    public abstract boolean isSuccessful();
}
