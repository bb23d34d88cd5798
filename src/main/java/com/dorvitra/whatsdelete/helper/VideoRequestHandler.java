/*
 * A Picasso request handler that accepts only URIs whose scheme is "video". It builds a mini-kind
 * thumbnail with ThumbnailUtils from the URI's path and returns it marked as loaded from disk.
 */
package com.dorvitra.whatsdelete.helper;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoRequestHandler extends RequestHandler {
  /**
   * The match is exact: "video:/sdcard/a.mp4" is accepted and gives load the path "/sdcard/a.mp4".
   * Because this field is public, static and not final, assigning to it changes which scheme is
   * accepted.
   */
  public static String videoScheme = "video";

  @Override
  public boolean canHandleRequest(Request data) {
    String scheme = data.uri.getScheme();
    return videoScheme.equals(scheme);
  }

  @Override
  public Result load(final Request request, final int networkPolicy) throws IOException {
    // ThumbnailUtils returns null when it cannot decode a frame, and that value goes into the
    // Result as it is.
    final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(),
                                                              MediaStore.Video.Thumbnails.MINI_KIND);
    return new Result(bitmap, Picasso.LoadedFrom.DISK);
  }
}
