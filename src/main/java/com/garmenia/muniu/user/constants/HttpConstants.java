/*
 * Host and port are each read once, when the class initializes, from a JVM system property, with a
 * built-in fallback. If the port property holds text that is not a number, Integer.getInteger
 * returns 5222.
 */
package com.garmenia.muniu.user.constants;

/**
 * IM 服务器地址；系统属性 muniu.im.host / muniu.im.port 可改指其他服务器
 */
public class HttpConstants {
    /**
     * Public and non-final, so any code can reassign either value after loading.
     */
    public static String BaseImUrl = System.getProperty("muniu.im.host", "203.0.113.10");
    public static int IMPort = Integer.getInteger("muniu.im.port", 5222);
}
