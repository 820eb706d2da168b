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
 * Keeps the last list answer (cities or cinemas) in one file beside the image cache.
 */
public class FileUtil {
	private static final String CITY_FILE = Config.IMAGE_CACHE_DIR + "city.txt";

	/**
	 * A null answer is not written, so the previous file stays.
	 */
	public static void saveCity(String content) {
		if (content == null) {
			return;
		}
		try {
			new File(Config.IMAGE_CACHE_DIR).mkdirs();
			FileOutputStream out = new FileOutputStream(CITY_FILE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回缓存的内容，没有缓存时返回"000"。
	 */
	public static String getCity() {
		File f = new File(CITY_FILE);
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
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
	}
}
