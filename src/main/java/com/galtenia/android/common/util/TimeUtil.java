/*
 * Time formatting and date helpers built on SimpleDateFormat and Calendar in the device's default
 * locale and time zone. Display methods pick a long date pattern for older times and a clock
 * pattern for recent ones, either by elapsed whole days or by comparing with today's local
 * midnight; all of them format through convertLongFormat. The string and timestamp methods convert
 * between epoch milliseconds and a pattern with milliseconds and zone name, returning null or the
 * input text when parsing fails. convertDisplayTime produces localised "n units ago" text from
 * resource strings.
 */
package com.galtenia.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galtenia.android.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class TimeUtil {

    /**
     * Shared, public and reassigned on every call; each call formats with its own formatter, so
     * concurrent callers do not interfere.
     */
    public static SimpleDateFormat mSimpleFormat = null;

    /**
     * Time for a hour in millisecond.
     */
    public final static long HOUR_IN_MILLISECOND = 3600 * 1000;

    /**
     * Time for half a hour in millisecond.
     */
    public final static long HALF_HOUR_IN_MILLISECOND = HOUR_IN_MILLISECOND / 2;

    /**
     * Time for a day in millisecond.
     */
    public final static long ONE_DAY_IN_MILLISECOND = HOUR_IN_MILLISECOND * 24;

    /**
     * 根据time的格式转换成时间字符串
     * 
     * @param millisecond
     * @return
     */
    public static String convertLongFormat(String formatTime, long millisecond) {

        // A new formatter is built on every call, and the shared field is only assigned, so the
        // result does not depend on what another caller put there.
        SimpleDateFormat format = mSimpleFormat = new SimpleDateFormat(formatTime, Locale.getDefault());

        Date currentTime = new Date(millisecond);

        return format.format(currentTime);
    }

    /**
     * 根据是否是长时间 显示时间和日期
     * 
     * @param millisecond
     * @return
     */
    public static String convertDisplayMessageTime(long millisecond) {
        long currentTime = System.currentTimeMillis();
        // Whole days elapsed, truncated: 30 hours ago gives 1 and a date, while 23 hours ago gives
        // 0 and only a time even if that was yesterday; future times give a negative count and
        // also show a time.
        long detailTime = currentTime - millisecond;
        int dayTime = (int) (detailTime / ONE_DAY_IN_MILLISECOND);
        String showTime = "";
        if (dayTime > 0) {
            showTime = convertLongFormat("yyyy.MM.dd", millisecond);
        } else {
            showTime = convertLongFormat("HH:mm", millisecond);
        }
        return showTime;
    }

    /**
     * 早于今天零点显示日期，否则显示时间
     * 
     * @param timeTag
     * @return
     */
    public static String convertDisplayMessageTime(long timeTag, String longFormat, String shortFormat) {
        // Unlike the elapsed-days version, this compares with local midnight: 23:50 yesterday is
        // before today's midnight and so shows the long date format.
        long currentTimeTag = getTodayZeroOClock();
        String showTime = "";
        if (currentTimeTag > timeTag) {
            showTime = convertLongFormat(longFormat, timeTag);
        } else {
            showTime = convertLongFormat(shortFormat, timeTag);
        }
        return showTime;
    }

    /**
     * 以"yyyy.MM.dd"或"HH:mm"格式显示时间
     * 
     * @param millisecond
     * @return
     */
    public static String convertDisplayTimeByPhoneSet(long millisecond) {
        return convertDisplayMessageTime(millisecond, "yyyy.MM.dd", "HH:mm");
    }

    /**
     * 获取当前日的零点时间戳
     * 
     * @return
     */
    private static long getTodayZeroOClock() {
        // Today's date in the default zone with all time fields cleared gives local midnight in
        // epoch milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 传入秒级时间戳，转为毫秒后显示
     * 
     * @param secondOnly
     * @return
     */
    public static String convertTimeByPhoneSetSec(long secondOnly) {
        // The multiply happens in long arithmetic since secondOnly is long, so 1,700,000,000
        // seconds becomes 1,700,000,000,000 milliseconds without overflow.
        long milliOne = 1000 * secondOnly;
        return convertDisplayTimeByPhoneSet(milliOne);
    }

    /**
     * 获取当前时间Date对象
     * 
     * @return
     */
    public static Date getDateCurrent() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * 返回从当前时间开始计算往前 n 天的Date
     * 
     * @param d 当前日期
     * @param day 需要计算的天数
     * @return
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient by default, so a day value below 1 rolls into the previous month,
        // for example the 2nd minus 5 days gives the 25th or so of the month before.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * 返回从当前时间开始计算往后 n 天的Date
     * 
     * @param d 当前日期
     * @param day 需要计算的天数
     * @return
     */
    public static Date getDateAfter(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Days past the month's end roll forward into the next month the same way.
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * 将字符串转为时间戳
     */
    public static Long string2Timestamp(String dateString) {
        // Uses the same pattern that Timestamp2stringWithTimeZone writes, so text from that method
        // parses back here.
        return string2Timestamp(dateString, "yyyy-MM-dd HH:mm:ss SSS zzzz");
    }

    /**
     * @param dateString
     * @param format 如"yyyy-MM-dd HH:mm:ss SSS zzzz"
     * @return 时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public static Long string2Timestamp(String dateString, String format) {
        Date date = null;
        Long stamp = null;
        // Null or empty input returns null without attempting a parse.
        if (dateString == null || dateString.equals(""))
            return stamp;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        try {
            date = sdf.parse(dateString);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text returns null, which ServerTime2Display treats as a signal to show
            // the raw string.
            return stamp;
        }
        stamp = calendar.getTimeInMillis();

        return stamp;

    }

    /***
     * 已时间zone为准,时间戳转为相应本地时间string
     * 
     * @param millisecond 时间戳
     * @return
     */
    public static String Timestamp2stringWithTimeZone(long millisecond) {
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS zzzz", Locale.getDefault());
        Date currentTime = new Date(millisecond);
        return sdf.format(currentTime);
    }

    /**
     * @param serverT
     * @return "yyyy-MM-dd" 或 "HH:mm"，无法解析时返回原字符串
     */
    public static String ServerTime2Display(String serverT) {
        // A null stamp means the text did not match the pattern, so it is shown unchanged.
        Long stamp = string2Timestamp(serverT);
        if (stamp != null) {
            return convertDisplayMessageTime(stamp, "yyyy-MM-dd", "HH:mm");
        } else {
            return serverT;
        }
    }

    /**
     * convert time to certain string
     */
    public static String convertDisplayTime(Context context, long millisecond) {
        long currentTime = System.currentTimeMillis();
        long detailTime = currentTime - millisecond;
        // Each unit is a truncated division of the same elapsed time, and the first non-zero one
        // from days down is used: 90 minutes ago gives 0 days and 1 hour, so the hours-ago string
        // with 1 is chosen.
        int dayTime = (int) (detailTime / ONE_DAY_IN_MILLISECOND);
        int hourTime = (int) (detailTime / HOUR_IN_MILLISECOND);
        int minuteTime = (int) (detailTime / (60 * 1000L));
        int secondTime = (int) (detailTime / 1000L);
        String postTime;
        if (dayTime > 0) {
            postTime = context.getString(R.string.time_days_before, dayTime);
        } else if (hourTime > 0) {
            postTime = context.getString(R.string.time_hours_before, hourTime);
        } else if (minuteTime > 0) {
            postTime = context.getString(R.string.time_minutes_before, minuteTime);
        } else if (secondTime > 0) {
            postTime = context.getString(R.string.time_seconds_before, secondTime);
        } else {
            // Reached when less than one second has passed or the time lies in the future.
            postTime = context.getString(R.string.time_right_now);
        }

        return postTime;

    }

}
