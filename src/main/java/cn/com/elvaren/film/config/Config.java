/*
 * Shared constants: password hint questions, the image cache folder and a wait length.
 */
package cn.com.elvaren.film.config;

/**
 * 配置类
 * 
 */
public class Config {
	public static final String[] questions = { "您母亲的生日","您父亲的生日","你最喜欢人的生日","您自己的生日" }; //密码提示问题
	public static final String IMAGE_CACHE_DIR = "/sdcard/filmticket/";//图片缓存文件夹路径
	public static final int WAIT_SECONDS = 6;//等待时间
}
