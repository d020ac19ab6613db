package com.squareup.picasso;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

class af extends bc {
  private final Downloader a;
  private final bf b;

  public af(Downloader downloader, bf stats) {
    this.a = downloader;
    this.b = stats;
  }

  /**
   * Handles only http and https URIs.
   */
  @Override public boolean a(ay data) {
    String scheme = data.d.getScheme();
    return ("http".equals(scheme) || "https".equals(scheme));
  }

  @Override int a() {
    return 2;
  }

  @Override public bd a(ay request, int networkPolicy)
      throws IOException {
    w response = a.a(request.d, request.c);
    if (response == null) {
      return null;
    }

    // The response's cache flag decides whether the result is reported as DISK or NETWORK.
    ao loadedFrom = response.c ? ao.DISK : ao.NETWORK;

    Bitmap bitmap = response.b();
    if (bitmap != null) {
      return new bd(bitmap, loadedFrom);
    }

    InputStream is = response.a();
    // Neither bitmap nor stream means no result, and null is returned.
    if (is == null) {
      return null;
    }
    // A cached response with zero content length is treated as an error.
    if (loadedFrom == ao.DISK && response.c() == 0) {
      bp.a(is);
      throw new ag("Received response with 0 content-length header.");
    }
    // Only network responses with a known, positive length are added to the stats.
    if (loadedFrom == ao.NETWORK && response.c() > 0) {
      b.a(response.c());
    }
    return new bd(is, loadedFrom);
  }

  @Override boolean a(boolean airplaneMode, NetworkInfo info) {
    // Missing network info is treated as connected.
    return info == null || info.isConnected();
  }

  @Override boolean b() {
    return true;
  }
}
