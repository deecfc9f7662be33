/*
 * Static text checks for blank strings and mobile numbers.
 */
package com.garmenia.muniu.user.utils;

import java.util.regex.Pattern;

public class TextUtil {
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits. For example,
     * "13812345678" matches and "12812345678" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** null、空串或只有空白 */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** 11位大陆手机号 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
