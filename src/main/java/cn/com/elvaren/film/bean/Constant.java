/*
 * Holds one shared constant, the server endpoint URL string.
 */
package cn.com.elvaren.film.bean;

public class Constant {
    public static final String server_url = "https://msp.alipay.com/x.htm";
}
