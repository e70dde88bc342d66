/*
 * Static helpers that turn cents, counts, second totals and month/day values into display strings,
 * and that measure text width by counting CJK characters and letter runs.
 */
package com.obvalia.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
    /**
     * 输入整数，分人民币除以100得到结果
     */
    public static double toYuanValue(long inputcent) {
        // The long is narrowed to int before dividing, so only values within int range keep their
        // value; for example, 12345 gives 123.45.
        int tmpValue = (int) inputcent;
        return (double) tmpValue / 100.0;
    }

    /**
     * 将分转换为Yuan，如果没有小数点后面的值的话，仅获取整数
     */
    public static String formatYuan(long inputcent) {
        // Whole yuan print without decimals and anything else prints with two places, so 150 gives
        // "1.50" and 200 gives "2".
        if (inputcent % 100 != 0) {
            return String.format(Locale.getDefault(), "%.2f", (float) inputcent / 100f);
        } else {
            return Long.toString(inputcent / 100);
        }
    }

    /**
     * A count as the text shows it (digits of the device locale).
     */
    public static String formatCount(int count) {
        return String.format(Locale.getDefault(), "%d", count);
    }

    public static int getCjkAwareLength(CharSequence candidate) {
        if (TextUtils.isEmpty(candidate)) {
            return 0;
        }

        int chineseCount = 0;
        // Characters from U+4E00 to U+9FA5 count as two and all others as one, so "ab中" gives 2 +
        // 2 = 4.
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(candidate);
        while (matcher.find()) {
            chineseCount++;
        }

        int abc = candidate.length() - chineseCount;
        return abc + 2 * chineseCount;
    }

    public static int getDisplayWidth(CharSequence text) {
        return getWeightedWidth(text, 1f);
    }

    public static int getWeightedWidth(CharSequence text, float abcWeight) {
        int worth = 0;
        if (text == null || text.length() == 0) {
            return worth;
        }

        String hanzi = "[\u4E00-\u9FA5]";

        int abcTotal = 0;
        Pattern abc = Pattern.compile("[a-zA-Z]+");
        Matcher m = abc.matcher(text);
        // Each run of consecutive ASCII letters counts once, and digits, spaces and punctuation
        // count zero; "hello 世界" at weight 1 gives 1 + 2 = 3, while at weight 0.5 every step
        // truncates (int)(0 + 0.5) to 0, so letters add nothing.
        while (m.find()) {
            // 每次累加后都取整
            abcTotal = (int) (abcTotal + abcWeight);
        }
        int hanziCount = 0;
        Pattern hanziPat = Pattern.compile(hanzi);
        Matcher hanziMatcher = hanziPat.matcher(text);
        while (hanziMatcher.find()) {
            hanziCount++;
        }
        worth = abcTotal + hanziCount;
        return worth;
    }

    public static String formatShortMinSec(int inputSec) {
        StringBuilder builder = new StringBuilder();
        int minutes = inputSec / 60;
        int seconds = inputSec % 60;
        // The minute part appears only for a minute or more, and seconds are not padded, so 125
        // gives 2'5" and 45 gives 45".
        if (minutes > 0) {
            builder.append(String.format(Locale.getDefault(), "%d'", minutes));
        }

        builder.append(String.format(Locale.getDefault(), "%d\"", seconds));

        return builder.toString();
    }

    public static String formatClock(int inputSec) {
        String output = "" ;

        // The hour is printed unpadded, and the minutes are built from tens (/600) and units
        // (/60), so 3725 gives "1:02:05" and 65 gives "01:05".
        if (inputSec >= 60 * 60) {
            output += "" + inputSec / 3600;
            output += ":";
            inputSec = inputSec % 3600;
        }
        output += "" + inputSec / 600;
        inputSec = inputSec % 600;
        output += "" + inputSec / 60;
        inputSec = inputSec % 60;
        output += ":";

        output += "" + inputSec / 10;
        inputSec = inputSec % 10;
        output += "" + inputSec;
        return output;
    }

    /**
     * 通过输入的秒值，格式化为“mm:ss”的形式。
     * <p>
     * 细节：如果总时长超过小时，那么返回“小时:mm:ss”的形式；
     * 否则直接显示分秒，并且分秒补0。
     *
     * @param inputSec 传入的秒值
     * @return 格式化好的结果，例如04:40
     */
    public static String formatDuration(int inputSec) {
        StringBuilder builder = new StringBuilder();
        int hours = inputSec / 3600;
        int minutes = inputSec % 3600 / 60;
        int seconds = inputSec % 60;
        // Hours appear only from 3600 seconds on, without padding, so 280 gives "04:40" and 3725
        // gives "1:02:05".
        if (hours > 0) {
            builder.append(hours).append(":");
        }

        builder.append(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
        return builder.toString();
    }

    /**
     * 将秒数格式化为“mm'ss"”的形式，分和秒不足两位时补0
     */
    public static String formatMinuteSecond(int inputSec) {
        StringBuilder builder = new StringBuilder();

        int minutes = inputSec / 60;
        int seconds = inputSec % 60;

        // Minutes are not capped at 59, so 65 gives 01'05" and 3700 gives 61'40".
        if (minutes > 9) {
            builder.append(String.format(Locale.getDefault(), "%d'", minutes));
        } else if (minutes > 0) {
            builder.append(String.format(Locale.getDefault(), "0%d'", minutes));
        } else {
            builder.append("00'");
        }

        if (seconds > 9) {
            builder.append(String.format(Locale.getDefault(), "%d\"", seconds));
        } else if (seconds > 0) {
            builder.append(String.format(Locale.getDefault(), "0%d\"", seconds));
        } else {
            builder.append("00\"");
        }

        return builder.toString();
    }

    /**
     * 通过输入的月份（从0开始）和日获取本地化的显示日期
     */
    public static String formatMonthDay(int month, int day) {
        if (AndroidPlatformUtil.isChineseLanguage()) {
            // The addition runs before concatenation, so month 0 and day 5 give "1月5日".
            return month + 1 + "月" + day + "日";
        } else {
            switch (month) {
                case 0:
                    return "Jan. " + day;
                case 1:
                    return "Feb. " + day;
                case 2:
                    return "Mar. " + day;
                case 3:
                    return "Apr. " + day;
                case 4:
                    return "May. " + day;
                case 5:
                    return "Jun. " + day;
                case 6:
                    return "July. " + day;
                case 7:
                    return "Aug. " + day;
                case 8:
                    return "Sep. " + day;
                case 9:
                    return "Oct. " + day;
                case 10:
                    return "Nov. " + day;
                case 11:
                    return "Dec. " + day;
                // A month outside 0–11 gives an empty string.
                default:
                    return "";
            }
        }
    }
}
