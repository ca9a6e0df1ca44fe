/*
 * Loads web images into views without blocking the main thread. DisplayImage records the latest
 * url for each view and submits a download that runs getBitmap on a pool thread. The result is
 * posted to a Handler on the main looper, which checks that record again before setting the
 * bitmap.
 */
package com.syradex.facebookstar.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.syradex.facebookstar.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows R.drawable.noimage at once, downloads the image off the main thread and sets it on the
 * main thread, unless the (recycled) view has been asked for another url meanwhile.
 */
public class ImageLoader {

	/**
	 * Holds the latest url for each view. Weak keys let views that are no longer referenced
	 * elsewhere drop out.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once, and further calls wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		imageView.setImageResource(R.drawable.noimage);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						// A null bitmap, from a failed fetch or undecodable data, leaves the
						// placeholder in place.
						if (bitmap != null && url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Returns null when opening or reading the URL throws IOException. The stream is closed
	 * whether decoding succeeds or not.
	 */
	private Bitmap getBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
