package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ah implements Downloader{
  private final OkHttpClient a;

  /**
   * Default client with a 15 s connect timeout and 20 s read and write timeouts.
   */
  private static OkHttpClient a() {
    OkHttpClient client = new OkHttpClient();
    client.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
    client.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
    client.setWriteTimeout(20000L, TimeUnit.MILLISECONDS);
    return client;
  }

  /**
   * Create new downloader that uses OkHttp with a cache directory taken from the context.
   *
   * @param context The application context.
   */
  public ah(final Context context) {
    this(Utils.createDefaultCacheDir(context));
  }

  /**
   * Create new downloader that uses OkHttp. This will install an image cache into the specified
   * directory.
   *
   * @param cacheDir The directory in which the cache should be stored
   */
  public ah(final File cacheDir) {
    this(cacheDir, Utils.calculateDiskCacheSize(cacheDir));
  }

  /**
   * Create new downloader that uses OkHttp with a cache directory taken from the context.
   *
   * @param context The application context.
   * @param maxSize The size limit for the cache.
   */
  public ah(final Context context, final long maxSize) {
    this(Utils.createDefaultCacheDir(context), maxSize);
  }

  /**
   * Create new downloader that uses OkHttp. This will install an image cache into the specified
   * directory.
   *
   * @param cacheDir The directory in which the cache should be stored
   * @param maxSize The size limit for the cache.
   */
  public ah(final File cacheDir, final long maxSize) {
    this(a());
    a.setCache(new com.squareup.okhttp.Cache(cacheDir, maxSize));
  }

  /**
   * Create a new downloader that uses the specified OkHttp instance. A response cache will not be
   * automatically configured.
   */
  public ah(OkHttpClient client) {
    this.a = client;
  }


  @Override
  public Response load(Uri uri, int networkPolicy) throws IOException {
    CacheControl cacheControl = null;
    // Policy 0 leaves cache headers at OkHttp defaults; otherwise isOfflineOnly forces a cache-only
    // response, and noCache or noStore are added when a disk cache read or write is not allowed.
    if (networkPolicy != 0) {
      if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
        cacheControl = CacheControl.FORCE_CACHE;
      } else {
        CacheControl.Builder builder = new CacheControl.Builder();
        if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
          builder.noCache();
        }
        if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
          builder.noStore();
        }
        cacheControl = builder.build();
      }
    }
    Request.Builder builder =
        new Request.Builder().url(uri.toString());
    if (cacheControl != null) {
      builder.cacheControl(cacheControl);
    }
    com.squareup.okhttp.Response response = a.newCall(builder.build()).execute();
    int responseCode = response.code();
    // Status 300 and above is rejected; the body is closed first so that OkHttp can release the
    // connection.
    if (responseCode >= 300) {
      response.body().close();
      throw new ResponseException(responseCode + " " + response.message(), networkPolicy,
          responseCode);
    }

    // True whenever OkHttp used a cached response, including after conditional revalidation.
    boolean fromCache = response.cacheResponse() != null;

    ResponseBody responseBody = response.body();
    // OkHttp reports a content length of -1 when it is unknown.
    return new Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
  }

  @Override
  public void shutdown() {
    com.squareup.okhttp.Cache cache = a.getCache();
    if (cache != null) {
      try {
        cache.close();
      } catch (IOException ignored) {
      }
    }
  }
}
