/*
 * Passes an image loaded by AsyncImageLoader back to its callback on the thread whose looper this
 * handler uses, together with the URL it was created for.
 */
package com.raldelio.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
    final AsyncImageLoader loader;
    private final AsyncImageLoader.ImageCallback callback;
    private final String imageUrl;

    ImageLoadHandler(AsyncImageLoader loader, AsyncImageLoader.ImageCallback callback, String imageUrl) {
        this.loader = loader;
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    @Override
    public void handleMessage(Message message) {
        // message.obj must be a Drawable or null, or the cast throws.
        this.callback.onLoaded((Drawable) message.obj, this.imageUrl);
    }
}
