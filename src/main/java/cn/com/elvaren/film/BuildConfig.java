package cn.com.elvaren.film;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
