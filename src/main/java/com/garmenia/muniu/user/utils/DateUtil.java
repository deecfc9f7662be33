/*
 * Converts between `Date` and `String` through a new `SimpleDateFormat` for each call, and
 * computes a person's completed years of age from a "yyyy-MM-dd" birthday. Failures are printed
 * and turned into defaults: null from `parse`, an empty string from `format` for a null date, and
 * 0 from `getAge`.
 */
package com.garmenia.muniu.user.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * 解析指定的时间字符串
     * @param date
     * @param format 要解析的格式
     * @return
     */
    public static Date parse(String date, String format) {
        // Input that `TextUtil.isEmpty` rejects returns null before any parsing. Text that fails
        // to parse is printed and also returns null.
        if (TextUtil.isEmpty(date)) {
            return null;
        }
        Date mDate = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            mDate = df.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDate;
    }

    /**
     * 格式化指定的时间
     * @param date
     * @param format 要格式化的格式
     * @return
     */
    public static String format(Date date, String format) {
        String mDate = "";
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(format);
            mDate = df.format(date);
        }
        return mDate;
    }

    /**
     * 获得实足年龄
     * @param birthday 生日日期，格式为：yyyy-MM-dd
     * @return
     */
    public static int getAge(String birthday) {
        // Unparsable birthdays are printed and give age 0, which matches a birthday in the current
        // year.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        int iage = 0;
        Date birthDay;
        try {
            birthDay = myFormatter.parse(birthday);
            Calendar cal = Calendar.getInstance();
            int yearNow = cal.get(Calendar.YEAR);
            // Encodes month and day as one comparable number. For example, with today on March 5
            // (month index 2) and a birthday on August 10 (index 7), the values are 205 and 710.
            int dayNow = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            iage = yearNow - yearBirth;
            // 205 < 710 means this year's birthday has not come yet, so one is subtracted from the
            // year difference. On the birthday itself the values are equal and the full difference
            // is kept.
            if (dayNow < cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH)) {
                iage--;//今年生日还没到
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return iage;
    }

}
