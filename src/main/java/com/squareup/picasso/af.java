/*
 * Handles http and https URIs by passing them to a Downloader. The response's cached flag decides
 * whether the result is marked DISK or NETWORK. A ready bitmap is returned directly; otherwise the
 * response stream is returned. It reports a retry count of 2, retries when there is no network
 * info or the network is connected, and supports replay.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

class af extends RequestHandler {
  private final Downloader a;
  private final Stats b;

  public af(Downloader downloader, Stats stats) {
    this.a = downloader;
    this.b = stats;
  }

  @Override public boolean canHandleRequest(Request data) {
    String scheme = data.uri.getScheme();
    return ("http".equals(scheme) || "https".equals(scheme));
  }

  @Override int getRetryCount() {
    return 2;
  }

  @Override public RequestHandler.Result load(Request request, int networkPolicy)
      throws IOException {
    Downloader.Response response = a.load(request.uri, request.networkPolicy);
    if (response == null) {
      // A null response, or one with neither a bitmap nor a stream, gives a null result instead of
      // an exception.
      return null;
    }

    Picasso.LoadedFrom loadedFrom = response.cached ? Picasso.LoadedFrom.DISK : Picasso.LoadedFrom.NETWORK;

    Bitmap bitmap = response.getBitmap();
    if (bitmap != null) {
      return new RequestHandler.Result(bitmap, loadedFrom);
    }

    InputStream is = response.getInputStream();
    if (is == null) {
      return null;
    }
    // A cached response with zero content length is treated as an error.
    if (loadedFrom == Picasso.LoadedFrom.DISK && response.getContentLength() == 0) {
      // The stream is closed before throwing, because no result will take ownership of it.
      Utils.closeQuietly(is);
      throw new NetworkRequestHandler.ContentLengthException("Received response with 0 content-length header.");
    }
    // Only bytes actually fetched from the network, with a known positive length, are reported to
    // stats.
    if (loadedFrom == Picasso.LoadedFrom.NETWORK && response.getContentLength() > 0) {
      b.dispatchDownloadFinished(response.getContentLength());
    }
    return new RequestHandler.Result(is, loadedFrom);
  }

  @Override boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
    // Missing network info counts as retryable.
    return info == null || info.isConnected();
  }

  @Override boolean supportsReplay() {
    return true;
  }
}
