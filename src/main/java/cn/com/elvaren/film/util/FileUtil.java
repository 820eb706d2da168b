/*
 * Caches the latest city list and the latest cinema list as UTF-8 text files under
 * Config.IMAGE_CACHE_DIR and reads them back. save writes the whole string in one go, and get
 * reads the whole file through copy. HttpUtil and ImageUtil also use copy to drain their
 * connections. A read that finds nothing, or fails, returns "000" rather than null, so callers
 * have to check for that value.
 */
package cn.com.elvaren.film.util;

import cn.com.elvaren.film.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the last city list and the last cinema list, each in its own file beside the image cache.
 */
public class FileUtil {
	private static final String CITY_FILE = Config.IMAGE_CACHE_DIR + "city.txt";
	private static final String CINEMA_FILE = Config.IMAGE_CACHE_DIR + "cinema.txt";

	public static void saveCity(String content) {
		save(CITY_FILE, content);
	}

	public static String getCity() {
		return get(CITY_FILE);
	}

	public static void saveCinema(String content) {
		save(CINEMA_FILE, content);
	}

	public static String getCinema() {
		return get(CINEMA_FILE);
	}

	/**
	 * A null answer is not written, so the previous file stays.
	 */
	private static void save(String file, String content) {
		if (content == null) {
			return;
		}
		try {
			// The directory has to exist before the file is opened, or FileOutputStream fails;
			// mkdirs does nothing when the directory is already there.
			new File(Config.IMAGE_CACHE_DIR).mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回缓存的内容，没有缓存时返回"000"。
	 */
	private static String get(String file) {
		File f = new File(file);
		if (!f.exists()) {
			return "000";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(new FileInputStream(f), out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "000";
		}
	}

	/**
	 * Copies the whole stream into out and closes in; out stays open.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		// read may return fewer bytes than the buffer holds, and only len bytes are written, so
		// the last chunk is not padded.
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
	}
}
