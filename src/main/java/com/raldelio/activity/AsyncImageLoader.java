/*
 * Supplies image drawables for URLs through two paths. The instance method loadDrawable answers
 * from an in-memory map of soft references while it still holds the image. Otherwise it hands the
 * URL and file name to an ImageLoadThread paired with an ImageLoadHandler and returns null at
 * once. The static loadCachedDrawable reads a copy from a raldelio_images folder on external
 * storage, or downloads the image, saves it there through saveBitmap and returns it; without
 * mounted storage it only downloads.
 */
package com.raldelio.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	// SoftReference是软引用，是为了更好的为了系统回收变量
	HashMap<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String urlPath,
			final ImageCallback callback, String fileName) {
		// 如果缓存过就会从缓存中取出数据
		if (cache.containsKey(urlPath)) {
			SoftReference<Drawable> softReference = cache.get(urlPath);
			Drawable drawable = softReference.get();
			// A cleared reference falls through to a fresh load, the same as a missing key.
			if (drawable != null) {
				return drawable;
			}
		}
		ImageLoadHandler handler = new ImageLoadHandler(this, callback, urlPath);
		ImageLoadThread imageThread = new ImageLoadThread(this, urlPath,
				fileName, handler);
		imageThread.start();
		// Null means nothing usable was cached at the time of this call.
		return null;
	}

	// 定义接口
	public interface ImageCallback {
		public void onLoaded(Drawable drawable, String url);
	}

	/**
	 * 从内存卡读文件，如果内存卡没有该文件，则下载，保存后返回内容
	 */
	public static Drawable loadCachedDrawable(String url, String fileName) {
		Drawable d = null;
		InputStream inputStream = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + "/raldelio_images";
			File imageDir = new File(path);
			if (!imageDir.exists()) {
				imageDir.mkdir();
			}
			// fileName serves both as the stored name and, below, as the source of the image
			// format.
			String filename = path + "/" + fileName; // 保存的确切路径
			// 先判断该文件是否存在
			if (new File(filename).exists()) {
				d = Drawable.createFromPath(path + "/" + fileName);
			} else {
				try {
					inputStream = new URL(url).openStream();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				d = Drawable.createFromStream(inputStream, "src");
				try {
					inputStream.close();
				} catch (Exception e) {
				}

				if (d != null) {
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					// The last three characters pick the format: "a.png" gives "png" and PNG
					// output, while "a.jpeg" gives "peg" and falls to JPEG.
					String bType = fileName.substring(fileName.length() - 3); // 保存后缀
					saveBitmap(bitmap, path + "/" + fileName, bType);
				}
			}
		} else {
			// Without mounted external storage the image is downloaded on every call and never
			// saved.
			try {
				inputStream = new URL(url).openStream();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			d = Drawable.createFromStream(inputStream, "src");
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return d;
	}

	/**
	 * Returns true only when the compressed bytes were written and the buffer stream closed; a
	 * null bitmap or any exception yields false.
	 */
	private static boolean saveBitmap(Bitmap b, String strFileName,
			String bType) {
		boolean ret = false;
		byte[] buffers;
		if (b != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (bType.equals("png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, baos);
			} else {
				b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			}
			buffers = baos.toByteArray();
			try {
				File fo = new File(strFileName);
				RandomAccessFile raf = new RandomAccessFile(fo, "rw");
				try {
					raf.write(buffers);
				} finally {
					raf.close();
				}
				try {
					baos.close();
					ret = true;
				} catch (IOException e) {
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}

}
