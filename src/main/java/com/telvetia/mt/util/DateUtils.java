package com.telvetia.mt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Dates travel through the app as digit strings: yyyyMMdd, yyyyMMddHHmm, yyyyMMddHHmmss or
 * yyyyMMddHHmmssSSS (the talk delivery time).
 */
public class DateUtils {

    public static String getCurrentDate(String pattern) {
        return format(new Date(), pattern);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reformats a digit date string; text that cannot be read as a date is returned as given.
     */
    public static String format(String digits, String pattern) {
        Date date = parse(digits);
        return date == null ? digits : format(date, pattern);
    }

    public static GregorianCalendar parseCalendar(String digits) {
        GregorianCalendar calendar = new GregorianCalendar();
        Date date = parse(digits);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Time of day for a talk, with the am/pm marker before the time in Korean ("오후 3:05") and
     * after it otherwise ("3:05 PM").
     */
    public static String getDisplayTime(String digits, String am, String pm, String language) {
        GregorianCalendar calendar = parseCalendar(digits);
        String marker = calendar.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM ? am : pm;
        String time = format(calendar.getTime(), "h:mm");
        return "ko".equals(language) ? marker + " " + time : time + " " + marker;
    }

    private static Date parse(String digits) {
        if (digits == null) {
            return null;
        }
        String pattern = "yyyyMMddHHmmssSSS".substring(0, Math.min(digits.length(), 17));
        if (digits.length() != 8 && digits.length() != 12 && digits.length() != 14 && digits.length() != 17) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            return format.parse(digits);
        } catch (ParseException e) {
            return null;
        }
    }
}
