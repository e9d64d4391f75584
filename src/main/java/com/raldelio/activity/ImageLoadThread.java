/*
 * Background thread that loads one image with AsyncImageLoader.loadCachedDrawable. It stores the
 * image in the loader's cache under its URL as a soft reference, then sends it to the handler as
 * message what 0, with the drawable as obj.
 */
package com.raldelio.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class ImageLoadThread extends Thread {
    final AsyncImageLoader loader;
    private final String url;
    private final String fileName;
    private final Handler handler;

    ImageLoadThread(AsyncImageLoader loader, String url, String fileName, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public void run() {
        Drawable drawable = AsyncImageLoader.loadCachedDrawable(url, fileName);
        // A SoftReference lets the garbage collector free the image under memory pressure, so
        // anything reading the cache must handle a cleared reference.
        loader.cache.put(url, new SoftReference<Drawable>(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
    }
}
