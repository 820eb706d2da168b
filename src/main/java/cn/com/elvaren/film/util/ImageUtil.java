/*
 * Returns a poster bitmap. The first request for a URL downloads it into a cache file named after
 * that URL, and every request decodes the file. cacheFile builds the file name, isCached only
 * checks that the file exists, and getBitmapFromURL downloads when needed, decodes the file and
 * deletes any file that will not decode.
 */
package cn.com.elvaren.film.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.elvaren.film.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posters are cached under Config.IMAGE_CACHE_DIR, one file per URL.
 */
public class ImageUtil {

	private static File cacheFile(String url) {
		return new File(Config.IMAGE_CACHE_DIR + url.replaceAll("[^\\w.]", "_"));
	}

	public static boolean isCached(String url) {
		return cacheFile(url).exists();
	}

	/**
	 * 下载图片并缓存。A cached image is read from its file without downloading. Throws when the
	 * download fails or the file is not an image.
	 */
	public static Bitmap getBitmapFromURL(String url) throws Exception {
		File f = cacheFile(url);
		if (!f.exists()) {
			// createTempFile below needs the directory to exist, so it is created first.
			new File(Config.IMAGE_CACHE_DIR).mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(Config.WAIT_SECONDS * 1000);
			conn.setReadTimeout(Config.WAIT_SECONDS * 1000);
			// Written beside the cache file and renamed onto it whole, so that another thread
			// fetching the same URL never reads or truncates a file being written.
			File part = File.createTempFile(f.getName(), ".part", f.getParentFile());
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("image download failed: " + url);
				}
				FileOutputStream out = new FileOutputStream(part);
				FileUtil.copy(conn.getInputStream(), out);
				out.close();
				if (!part.renameTo(f)) {
					throw new Exception("image not cached: " + url);
				}
			} catch (Exception e) {
				part.delete();
				throw e;
			} finally {
				conn.disconnect();
			}
		}
		// A freshly downloaded image is decoded from the file as well, so new and cached images
		// take the same path.
		Bitmap bm = BitmapFactory.decodeFile(f.getPath());
		if (bm == null) {
			// A file that does not decode is removed, so the next call downloads it again instead
			// of failing on the same bytes.
			f.delete();
			throw new Exception("not an image: " + url);
		}
		return bm;
	}
}
