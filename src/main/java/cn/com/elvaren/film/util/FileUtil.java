package cn.com.elvaren.film.util;

import cn.com.elvaren.film.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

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
			FileInputStream in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "000";
		}
	}
}
