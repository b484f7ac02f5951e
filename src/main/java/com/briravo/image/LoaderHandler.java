/*
 * Delivers a background-loaded bitmap to its callback on the Handler's thread, with the path of
 * the load.
 */
package com.briravo.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler
{
  private final ImageLoader.LoadCallback callback;
  private final String path;
  final ImageLoader loader;

  LoaderHandler(ImageLoader imageLoader, ImageLoader.LoadCallback callback, String path)
  {
    this.loader = imageLoader;
    this.callback = callback;
    this.path = path;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // The path comes from the constructor, not the message, so each handler belongs to a single
    // load request.
    this.callback.onBitmapLoaded((Bitmap)msg.obj, this.path);
  }
}
