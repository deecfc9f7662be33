/*
 * Cache hits are set on the view right away, on the calling thread. Misses go to a two-thread pool
 * and come back through a main-looper handler. The cache key is the path alone, so a later call
 * with a different sample rate gets whichever bitmap was decoded first.
 */
package com.normelor.base.photopick.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程按采样率读取本地图片并缓存；只在 ImageView 的 tag 仍是该路径时显示
 */
public class SDCardImageLoader {
	private final LruCache<String, Bitmap> cache;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SDCardImageLoader(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes, so the cache limit is in bytes, not entries.
				return value.getByteCount();
			}
		};
	}

	public static SDCardImageLoader getSDCardImageLoader(Context context, int screenW, int screenH) {
		// The limit is the smaller of one eighth of the heap and four screen-sized bitmaps at 4
		// bytes per pixel. For 1080x1920 the second is 33,177,600 bytes, just under the 33,554,432
		// of a 256 MiB heap. The max with 1 keeps the size positive, as LruCache requires, when
		// the screen size is zero.
		return new SDCardImageLoader((int) Math.min(Runtime.getRuntime().maxMemory() / 8,
				Math.max(4L * screenW * screenH * 4, 1)));
	}

	public void loadImage(final int sampleRate, final String path, final ImageView imageView) {
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleRate;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				// A file that cannot be decoded leaves the view's current image in place and
				// caches nothing.
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread; a recycled view whose tag now differs is left
						// alone.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Stops the workers, drops pending posts and empties the cache. After this, any cache miss in
	 * loadImage fails, because the pool accepts no more tasks.
	 */
	public void releaseResoucese() {
		executor.shutdownNow();
		handler.removeCallbacksAndMessages(null);
		cache.evictAll();
	}
}
