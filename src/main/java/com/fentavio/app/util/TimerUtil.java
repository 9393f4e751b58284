package com.fentavio.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Times are kept as "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") in the device
 * time zone; the chat server's times are ISO-8601 in UTC.
 */
public class TimerUtil {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    private static SimpleDateFormat fmt(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when neither fits. */
    private static Date parse(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        try {
            return fmt(FULL).parse(s);
        } catch (ParseException e) {
            try {
                return fmt(DAY).parse(s);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentTimes() {
        return fmt(DAY).format(new Date());
    }

    /** The same day a month ago, as "yyyy-MM-dd". */
    public static String getCurrentBeforeOneMonth() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        return fmt(DAY).format(c.getTime());
    }

    /** The date as the chat server writes times: ISO-8601 in UTC. */
    public static String getCurrentTimesTz(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** date moved by the given number of days. */
    public static Date stepDay(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** A chat server time (ISO-8601, UTC) as a Date; null when it can't be read. */
    public static Date stampTZToDate(String ts) {
        if (ts == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(ts.trim());
            } catch (ParseException ignored) {
            }
        }
        try {
            return new Date(Long.parseLong(ts.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The date in the given pattern; "" for none. */
    public static String getTimeString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return fmt(pattern).format(date);
    }

    /** Milliseconds since the epoch (as text) to "yyyy-MM-dd HH:mm:ss". */
    public static String stampToDate(String millis) {
        try {
            return fmt(FULL).format(new Date(Long.parseLong(millis.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    /** Milliseconds since the epoch (as text) to "yyyy-MM-dd HH:mm:ss". */
    public static String dateToStr(String millis) {
        return stampToDate(millis);
    }

    /** The date as "yyyy-MM-dd HH:mm:ss". */
    public static String DateToStr(Date date) {
        return date == null ? "" : fmt(FULL).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss" to a Date; null when it can't be read. */
    public static Date toDate(String s) {
        return parse(s);
    }

    /** "yyyy-MM-dd HH:mm:ss" to milliseconds since the epoch; 0 when it can't be read. */
    public static long strToDate(String s) {
        Date d = parse(s);
        return d == null ? 0L : d.getTime();
    }

    /** The time is on today's date. */
    public static boolean isToday(String time) {
        Date d = parse(time);
        return d != null && isToday(d, new Date());
    }

    public static boolean isToday(Date target, Date now) {
        return startOfDay(target).getTimeInMillis() == startOfDay(now).getTimeInMillis();
    }

    public static boolean isTomorrow(Date target, Date now) {
        Calendar tomorrow = startOfDay(now);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return startOfDay(target).getTimeInMillis() == tomorrow.getTimeInMillis();
    }

    /** A month or more has passed since the time (or it can't be read). */
    public static boolean isMonth(String time) {
        Date d = parse(time);
        if (d == null) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.MONTH, 1);
        return !c.getTime().after(new Date());
    }

    /** The first time is not later than the second (both "yyyy-MM-dd HH:mm:ss"). */
    public static boolean compareParseTime(String time, String reference) {
        Date a = parse(time);
        Date b = parse(reference);
        if (a == null || b == null) {
            return false;
        }
        return !a.after(b);
    }

    /** end is not before start and at most three months after it. */
    public static boolean compareTimeAndThree(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null || e.before(s)) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(s);
        c.add(Calendar.MONTH, 3);
        return !e.after(c.getTime());
    }

    /** The end date lies between today and the given number of days ahead. */
    public static boolean checkEndDate(String endDate, int days) {
        Date end = parse(endDate);
        if (end == null) {
            return false;
        }
        // A date without a clock time stands for the whole day, so today's date is in range.
        Date now = endDate.trim().length() > DAY.length() ? new Date() : startOfDay(new Date()).getTime();
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DAY_OF_MONTH, days);
        return !end.before(now) && !end.after(max.getTime());
    }

    /**
     * A listed date ("yyyy-M-d", or "M-d" in the current year) as milliseconds; 0 when it can't
     * be read.
     */
    public static long getEndDate(String listedDate) {
        if (listedDate == null) {
            return 0L;
        }
        String s = listedDate.trim();
        String[] patterns = {"yyyy-M-d", "M-d", "yyyy年M月d日", "M月d日"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = fmt(p);
                f.setLenient(false);
                Date d = f.parse(s);
                if (!p.startsWith("yyyy")) {
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    c.setTime(d);
                    c.set(Calendar.YEAR, year);
                    return c.getTimeInMillis();
                }
                return d.getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0L;
    }

    /** A countdown in milliseconds as "HH:mm:ss", with "N天 " in front from one day up. */
    public static String setTime(long millis) {
        long total = Math.max(0L, millis / 1000);
        long days = total / 86400;
        long hours = (total % 86400) / 3600;
        long minutes = (total % 3600) / 60;
        long seconds = total % 60;
        String hms = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        return days > 0 ? days + "天 " + hms : hms;
    }

    /** Time left until the given "yyyy-MM-dd HH:mm:ss", as "N天N小时N分"; "" when past. */
    public static String calculateSurplusTime(String time) {
        Date d = parse(time);
        if (d == null) {
            return "";
        }
        long left = (d.getTime() - System.currentTimeMillis()) / 60000;
        if (left <= 0) {
            return "";
        }
        long days = left / 1440;
        long hours = (left % 1440) / 60;
        long minutes = left % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分");
        return sb.toString();
    }

    /** A raw create time (milliseconds as a number or text; other text as it is) to "yyyy-MM-dd HH:mm:ss". */
    public static String stampToDate2(Object time) {
        if (time == null) {
            return "";
        }
        if (time instanceof Number) {
            return fmt(FULL).format(new Date(((Number) time).longValue()));
        }
        String s = String.valueOf(time).trim();
        if (s.matches("\\d+")) {
            return stampToDate(s);
        }
        return s;
    }

    /**
     * A chat time, short: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" this year, else
     * "yyyy年M月d日 HH:mm"; without the clock time when withTime is false.
     */
    public static String getTimeStringAutoShort(Date date, boolean withTime) {
        if (date == null) {
            return "";
        }
        Date now = new Date();
        String time = withTime ? " " + fmt("HH:mm").format(date) : "";
        if (isToday(date, now)) {
            return withTime ? fmt("HH:mm").format(date) : "今天";
        }
        if (isToday(date, stepDay(now, -1))) {
            return "昨天" + time;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return fmt("M月d日").format(date) + time;
        }
        return fmt("yyyy年M月d日").format(date) + time;
    }
}
