/*
 * Delivers an asynchronously loaded image to the list row whose image view is still tagged with
 * that image's URL.
 */
package com.raldelio.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.raldelio.activity.AsyncImageLoader;

class ImageViewCallback implements AsyncImageLoader.ImageCallback {
	final OrderAdapter adapter;

	ImageViewCallback(OrderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoaded(Drawable imageDrawable, String imageUrl) {
		ImageView imageViewByTag = (ImageView) adapter.listView.findViewWithTag(imageUrl);
		// When no attached row carries that URL any more, the image is dropped.
		if (imageViewByTag != null) {
			imageViewByTag.setImageDrawable(imageDrawable);
		}
	}

}
