/*
 * Converts between Date and String with SimpleDateFormat, using a full date-time pattern by
 * default or one the caller supplies. Each method creates its own formatter, so no formatter
 * instance is shared between threads. The dateToString methods return an empty string for a null
 * date. The parsing methods print a ParseException instead of throwing it and return null.
 */
package com.altedex.widgets.workflow.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <code>DateConvertUtil</code>日期转换器<br>
 */
public class DateConvertUtil {

    /**
     * Used by dateToString(Date) and stringToDate. It is public and not final, so reassigning it
     * changes the format both methods use from then on.
     */
    public static String DEFAULT_DATE_PATTERN_EN = "yyyy-MM-dd HH:mm:ss";

    public static String DEFAULT_DATE_PATTERN_CN = "yyyy年MM月dd日 HH:mm:ss";

    public static String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 功能描述：时间转化为字符串（包括时分秒）<br>
     * 
     * @param date Date 需要翻译的时间
     * @return 返回时间格式为年月日 时分秒的一串字符串
     */
    public static String dateToString(Date date) {

        String newDate = "";
        if (null != date) {
            SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_PATTERN_EN);
            newDate = formatter.format(date);
        }
        return newDate;
    }

    /**
     * 功能描述：时间按指定格式转化为字符串<br>
     * 
     * @param date Date 需要翻译的时间
     * @param format String 时间的日期格式
     * @return 返回指定格式的时间字符串
     */
    public static String dateToString(Date date, String format) {
        String newDate = "";
        if (null != date) {
            // A malformed pattern throws IllegalArgumentException here, but only when date is not
            // null, because a null date skips the formatter.
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            newDate = formatter.format(date);
        }
        return newDate;
    }

    /**
     * 功能描述：字符串转化为时间（包括时分秒）<br>
     * 
     * @param currentDate String 时间字符串
     * @return 返回时间，无法解析时返回null
     */
    public static Date stringToDate(String currentDate) {
        Date newDate = null;
        // Null or empty input skips parsing and returns null. Text that does not fit the pattern,
        // such as a day with no time part, makes parse throw and also yields null.
        if (null != currentDate && !"".equals(currentDate)) {
            SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_PATTERN_EN);
            try {
                newDate = formatter.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return newDate;
    }

    /**
     * 功能描述：根据字符串和指定的日期格式得到时间<br>
     * 
     * @param currentDate String 需要翻译的时间
     * @param format String 需要转化的时间格式
     * @return 转化后的时间
     */
    public static Date parseStringToDate(String currentDate, String format) {
        SimpleDateFormat formatter;
        Date newDate = null;
        // Unlike stringToDate, there is no guard here. A null format or an invalid pattern fails
        // in the constructor, a null currentDate makes parse throw NullPointerException, and only
        // ParseException is caught.
        formatter = new SimpleDateFormat(format);
        try {
            newDate = formatter.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

}
