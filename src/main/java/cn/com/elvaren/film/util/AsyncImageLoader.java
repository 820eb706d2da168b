/*
 * Loads bitmaps off the main thread and keeps them in a soft-reference cache keyed by URL.
 * loadDrawable answers at once from the cache, or returns null and starts a worker thread that
 * runs loadImageFromUrl, caches any non-null result and posts it through a Handler, so
 * ImageCallback later fires on the caller's thread.
 */
package cn.com.elvaren.film.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback,final int position) {
		if (imageCache.containsKey(imageUrl)) {
			// A soft reference the collector has cleared yields null here, so a cached key still
			// falls through to a fresh download.
			Bitmap cached = imageCache.get(imageUrl).get();
			if (cached != null) {
				return cached;
			}
		}
		// A Handler built with no Looper argument binds to the calling thread's Looper, so
		// loadDrawable must run on a thread that has one, such as the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl,position);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap drawable = loadImageFromUrl(imageUrl,position);
				// A failed load is not cached but is still sent, so the callback receives null.
				if(drawable!=null){
					imageCache.put(imageUrl, new SoftReference<Bitmap>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}
	
	
	protected Bitmap loadImageFromUrl(String imageUrl,int position) {
		Bitmap bm_small=null;
		try {
			bm_small = ImageUtil.getBitmapFromURL(imageUrl);
			// A position of -1 keeps the downloaded size; any other value scales both sides by
			// 0.6, so 200x300 becomes 120x180.
			if(position!=-1){
				Matrix matrix = new Matrix();
				matrix.postScale(0.6f, 0.6f);
				bm_small= Bitmap.createBitmap(bm_small, 0, 0,
						bm_small.getWidth(), bm_small.getHeight(), matrix,
						true);
			}
		} catch (Exception e) {
			bm_small = null;
		}
		return bm_small;
	}
	
	public interface ImageCallback {
		void imageLoaded(Bitmap bm, String imageUrl,int position);
	}
	
}
