package com.telvetia.mt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 날짜/시간 문자열 도우미. 서버와 DB 의 시각은 yyyyMMdd[HHmm[ss[SSS]]] 숫자 문자열이다.
 */
public class DateUtils {

    private static final String STAMP = "yyyyMMddHHmmssSSS";

    /** getDateType: a day other than today. */
    public static final int TYPE_DEFAULT = 0;
    /** getDateType: today. */
    public static final int EXTRA_TYPE = 1;

    /** 현재 시각을 주어진 형식으로 */
    public static String getCurrentDate(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getCurrentTime(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String getCurrentTimeString(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String getCurrentDateTime(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String getCurrentTimestamp(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String getNowString(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String nowText(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String now(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String currentTime(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String formatNow(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String formatNowMillis(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String format(String pattern) {
        return getCurrentDate(pattern);
    }

    /**
     * 현재 시각에 연, 월, 일, 시, 분을 더한 시각 (yyyyMMddHHmm).
     */
    public static String getDateTimeString(int years, int months, int days, int hours, int minutes) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(GregorianCalendar.YEAR, years);
        calendar.add(GregorianCalendar.MONTH, months);
        calendar.add(GregorianCalendar.DATE, days);
        calendar.add(GregorianCalendar.HOUR_OF_DAY, hours);
        calendar.add(GregorianCalendar.MINUTE, minutes);
        return format(calendar.getTime(), "yyyyMMddHHmm");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * 숫자 시각 문자열을 주어진 형식으로 바꾼다. 읽을 수 없는 값은 그대로 돌려준다.
     */
    public static String formatDate(String stamp, String pattern) {
        Date date = parseDate(stamp);
        return date == null ? stamp : format(date, pattern);
    }

    /** Whether two digit stamps (yyyyMMdd...) fall on the same day. */
    public static boolean isSameTime(String stamp, String other) {
        return stamp.regionMatches(0, other, 0, 8);
    }

    /**
     * Epoch milliseconds (as text) to a time stamp (yyyyMMddHHmmssSSS); text that is no number is returned as is.
     */
    public static String toDateString(String millis) {
        try {
            return format(new Date(Long.parseLong(millis.trim())), STAMP);
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /** TYPE_DEFAULT, or EXTRA_TYPE when the day (yyyyMMdd) is today. */
    public static int getDateType(String yyyyMMdd) {
        return getCurrentDate("yyyyMMdd").equals(yyyyMMdd) ? EXTRA_TYPE : TYPE_DEFAULT;
    }

    /** Logs a numeric time stamp as a readable date and time. */
    public static void showDateTime(String stamp) {
        Logger.d("DateUtils", stamp + " = " + formatDate(stamp, "yyyy-MM-dd HH:mm:ss"));
    }

    public static String format(String stamp, String pattern) {
        return formatDate(stamp, pattern);
    }

    /** The server's numeric time stamp as this device's yyyyMMddHHmmss. */
    public static String convertDate(String stamp) {
        return formatDate(stamp, "yyyyMMddHHmmss");
    }

    /**
     * yyyy.MM.dd with the hour as am/pm text: before the time in Korean ("ko"), after it otherwise.
     */
    public static String formatDateTime(String stamp, String am, String pm, String langCode) {
        Date date = parseDate(stamp);
        if (date == null) {
            return stamp;
        }
        String half = Integer.parseInt(format(date, "H")) < 12 ? am : pm;
        String time = format(date, "h:mm");
        return format(date, "yyyy.MM.dd") + " " + ("ko".equals(langCode) ? half + " " + time : time + " " + half);
    }

    public static String convertDate(String stamp, String pattern) {
        return formatDate(stamp, pattern);
    }

    /**
     * fromPattern 형식의 값을 toPattern 형식으로 바꾼다. 읽을 수 없으면 빈 문자열.
     */
    public static String convertFormat(String value, String fromPattern, String toPattern) {
        Date date = parseDate(value, fromPattern);
        return date == null ? "" : format(date, toPattern);
    }

    public static Date parseDate(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 숫자 시각 문자열이 오늘 날짜인지 (읽을 수 없는 값은 false).
     */
    public static boolean isToday(String stamp) {
        Date date = parseDate(stamp);
        return date != null && format(date, "yyyyMMdd").equals(getCurrentDate("yyyyMMdd"));
    }

    /**
     * yyyyMMdd, yyyyMMddHHmm, yyyyMMddHHmmss, yyyyMMddHHmmssSSS 를 길이로 구분해 읽는다.
     */
    public static Date parseDate(String stamp) {
        if (stamp == null) {
            return null;
        }
        String digits = stamp.trim();
        switch (digits.length()) {
            case 8:
            case 12:
            case 14:
            case 17:
                return parseDate(digits, STAMP.substring(0, digits.length()));
            default:
                return null;
        }
    }

    /**
     * 읽을 수 없는 값이면 현재 시각의 달력.
     */
    public static GregorianCalendar toCalendar(String stamp) {
        GregorianCalendar calendar = new GregorianCalendar();
        Date date = parseDate(stamp);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static GregorianCalendar toCalendar(long stamp) {
        return toCalendar(String.valueOf(stamp));
    }

    public static GregorianCalendar parseCalendar(String stamp) {
        return toCalendar(stamp);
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

    /**
     * time 이 start 와 end 사이인지 (같은 형식). end 가 start 보다 이르면 자정을 넘는 구간으로 본다.
     */
    public static boolean isBetween(String time, String start, String end, String pattern) {
        Date t = parseDate(time, pattern);
        Date s = parseDate(start, pattern);
        Date e = parseDate(end, pattern);
        if (t == null || s == null || e == null) {
            return false;
        }
        if (!s.after(e)) {
            return !t.before(s) && !t.after(e);
        }
        return !t.before(s) || !t.after(e);
    }

    /** getDayOfWeek: Calendar's day numbers. */
    public static final int SUNDAY = GregorianCalendar.SUNDAY;
    public static final int SATURDAY = GregorianCalendar.SATURDAY;

    /** The day of the week (SUNDAY ... SATURDAY) of a yyyyMMdd stamp. */
    public static int getDayOfWeek(String stamp) {
        return toCalendar(stamp).get(GregorianCalendar.DAY_OF_WEEK);
    }

    /** A yyyyMMddHHmmss stamp moved by hours and minutes. */
    public static String addTimeOffset(String stamp, int hours, int minutes) {
        GregorianCalendar calendar = toCalendar(stamp);
        calendar.add(GregorianCalendar.HOUR_OF_DAY, hours);
        calendar.add(GregorianCalendar.MINUTE, minutes);
        return format(calendar.getTime(), "yyyyMMddHHmmss");
    }

    /** The time zone's present offset as "GMT+hh:mm". */
    public static String getGmtTime(String zoneId) {
        int minutes = java.util.TimeZone.getTimeZone(zoneId).getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /** The time zone's present offset from GMT in milliseconds. */
    public static long getInterval(String zoneId) {
        return java.util.TimeZone.getTimeZone(zoneId).getOffset(System.currentTimeMillis());
    }
}
