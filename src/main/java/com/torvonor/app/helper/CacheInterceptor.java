/*
 * Rewrites the headers of every response that passes through the chain; the request goes out
 * unchanged and only the returned response is rebuilt, so caches treat it as fresh for a year.
 */
package com.torvonor.app.helper;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Network interceptor of PicassoHolder's OkHttp client: image responses are marked cacheable for a
 * year, whatever the server says, so the disk cache serves them afterwards.
 */
class CacheInterceptor implements Interceptor {
    final PicassoHolder picassoHolder;

    CacheInterceptor(PicassoHolder picassoHolder1) {
        picassoHolder = picassoHolder1;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + (60 * 60 * 24 * 365))
                .build();
    }
}
