/*
 * Loads images and videos from content URIs whose authority is the MediaStore one. It first reads
 * the stored orientation with a one-column query. When the request has a target size, it picks a
 * thumbnail kind from the size and asks MediaStore for that thumbnail. Otherwise, or when no
 * thumbnail comes back, it streams the original content. Every result carries the orientation and
 * is marked as loaded from DISK.
 */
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

class ab extends ContentStreamRequestHandler {
  /**
   * Projection of a single column, so a(ContentResolver, Uri) can read the orientation at index 0.
   */
  private static final String[] b = {MediaStore.Images.ImageColumns.ORIENTATION};

  ab(Context context) {
    super(context);
  }

  @Override public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return "content".equals(uri.getScheme())
        && MediaStore.AUTHORITY.equals(uri.getAuthority());
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    ContentResolver contentResolver = this.context.getContentResolver();
    // The orientation is read before any branch, so each of the three returned results carries it.
    int exifOrientation = a(contentResolver, data.uri);

    String mimeType = contentResolver.getType(data.uri);
    // A null MIME type counts as an image.
    boolean isVideo = mimeType != null && mimeType.startsWith("video/");

    if (data.hasSize()) {
      MediaStoreRequestHandler.PicassoKind targetSize = a(data.targetWidth, data.targetHeight);
      // Full-size image requests skip thumbnails and stream the original. Video is excluded here
      // because it always goes through the thumbnail path.
      if (!isVideo && targetSize == MediaStoreRequestHandler.PicassoKind.FULL) {
        return new RequestHandler.Result(null, getInputStream(data), Picasso.LoadedFrom.DISK, exifOrientation);
      }

      long id = ContentUris.parseId(data.uri);
      BitmapFactory.Options options = createBitmapOptions(data);
      // The bounds-only flag is set before calculateInSampleSize, which gets the chosen kind's
      // width and height as the source dimensions.
      options.inJustDecodeBounds = true;
      calculateInSampleSize(data.targetWidth, data.targetHeight, targetSize.width, targetSize.height, options, data);

      Bitmap bitmap;
      if (isVideo) {
        // MediaStore has no full-screen video thumbnail kind, so fall back to the mini kind.
        int kind =
            (targetSize == MediaStoreRequestHandler.PicassoKind.FULL) ? MediaStore.Video.Thumbnails.MINI_KIND
                : targetSize.androidKind;
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, kind, options);
      } else {
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, targetSize.androidKind, options);
      }
      // A null thumbnail falls through to streaming the original content.
      if (bitmap != null) {
        return new RequestHandler.Result(bitmap, null, Picasso.LoadedFrom.DISK, exifOrientation);
      }
    }

    return new RequestHandler.Result(null, getInputStream(data), Picasso.LoadedFrom.DISK, exifOrientation);
  }

  /**
   * Both dimensions must fit within a limit, and MICRO is tested first. A target within MICRO in
   * both dimensions gives MICRO. One that exceeds MICRO in either dimension but fits MINI gives
   * MINI. Anything larger than MINI in either dimension gives FULL.
   */
  static MediaStoreRequestHandler.PicassoKind a(int targetWidth, int targetHeight) {
    return (targetWidth <= MediaStoreRequestHandler.PicassoKind.MICRO.width && targetHeight <= MediaStoreRequestHandler.PicassoKind.MICRO.height) ? MediaStoreRequestHandler.PicassoKind.MICRO
        : (targetWidth <= MediaStoreRequestHandler.PicassoKind.MINI.width && targetHeight <= MediaStoreRequestHandler.PicassoKind.MINI.height) ? MediaStoreRequestHandler.PicassoKind.MINI
        : MediaStoreRequestHandler.PicassoKind.FULL;
  }

  static int a(ContentResolver contentResolver, Uri uri) {
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(uri, b, null, null, null);
      // A null cursor or an empty result means no rotation, so the method returns 0.
      if (cursor == null || !cursor.moveToFirst()) {
        return 0;
      }
      return cursor.getInt(0);
    } catch (RuntimeException ignored) {
      // On query failure, assume no rotation.
      return 0;
    } finally {
      // Runs on every path, including the early returns and the caught exception, so the cursor is
      // always closed.
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
