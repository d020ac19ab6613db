package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

class ab extends p {
  /**
   * The projection holds only the orientation column, so getInt(0) reads it.
   */
  private static final String[] b = {MediaStore.Images.ImageColumns.ORIENTATION};

  ab(Context context) {
    super(context);
  }

  /**
   * Claims only content URIs under the MediaStore authority.
   */
  @Override public boolean a(ay data) {
    Uri uri = data.d;
    return "content".equals(uri.getScheme())
        && MediaStore.AUTHORITY.equals(uri.getAuthority());
  }

  @Override public bd a(ay data, int networkPolicy) throws IOException {
    ContentResolver contentResolver = this.a.getContentResolver();
    int exifOrientation = a(contentResolver, data.d);

    String mimeType = contentResolver.getType(data.d);
    boolean isVideo = mimeType != null && mimeType.startsWith("video/");

    // Thumbnails are tried only when data.d() is true; otherwise the stream from b(data) is
    // returned.
    if (data.d()) {
      ac targetSize = a(data.h, data.i);
      // Full-size images skip thumbnails and are read as a stream.
      if (!isVideo && targetSize == ac.FULL) {
        return new bd(null, b(data), ao.DISK, exifOrientation);
      }

      long id = ContentUris.parseId(data.d);
      BitmapFactory.Options options = c(data);
      options.inJustDecodeBounds = true;
      a(data.h, data.i, targetSize.e, targetSize.f, options, data);

      Bitmap bitmap;
      if (isVideo) {
        // MediaStore has no full-screen video thumbnail kind, so fall back to the mini kind.
        int kind =
            (targetSize == ac.FULL) ? MediaStore.Video.Thumbnails.MINI_KIND
                : targetSize.d;
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, kind, options);
      } else {
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, targetSize.d, options);
      }
      // A null thumbnail falls through to the stream result below.
      if (bitmap != null) {
        return new bd(bitmap, null, ao.DISK, exifOrientation);
      }
    }

    return new bd(null, b(data), ao.DISK, exifOrientation);
  }

  /**
   * Picks the smallest kind whose bounds cover both sizes; if width fits MICRO but height does
   * not, MINI is checked next.
   */
  static ac a(int targetWidth, int targetHeight) {
    return (targetWidth <= ac.MICRO.e && targetHeight <= ac.MICRO.f) ? ac.MICRO
        : (targetWidth <= ac.MINI.e && targetHeight <= ac.MINI.f) ? ac.MINI
        : ac.FULL;
  }

  /**
   * Returns 0 when the cursor is null, empty or the query throws; the cursor is always closed.
   */
  static int a(ContentResolver contentResolver, Uri uri) {
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(uri, b, null, null, null);
      if (cursor == null || !cursor.moveToFirst()) {
        return 0;
      }
      return cursor.getInt(0);
    } catch (RuntimeException ignored) {
      // On query failure, assume no rotation.
      return 0;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
