/*
 * Builds a calendar grid of week rows from a list of dated progress items. parse moves the first
 * item's date back to its Monday and adds rows of eight cells, a week label followed by seven
 * days. It stops once enough weeks after today exist, then copies the open and finish flags from
 * the input onto days whose yyyy-MM-dd string matches. Any row that contains today records its
 * week number in weekIndex.
 */
package com.obvalia.intensive_reading.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 互动绘本 课程进度（日历类型）model
 */
public class InteractivePictureBookProgressModel {


    /**
     * A stop needs this many rows after the current week's number, or this many rows in total when
     * the first item lies in the future.
     */
    private static final int MAX_OVERFLOW_COUNT = 10;//溢出数量，按周计

    /**
     * Eight cells per row: index 0 is the week label and 1 to 7 are Monday to Sunday.
     */
    public List<Item> lists;
    /**
     * Stays -1 unless today falls in this row. It then holds the row's 1-based week number.
     */
    public int weekIndex = -1;

    public InteractivePictureBookProgressModel() {

    }

    /**
     * Visits every cell of every row, label cells included (their date is 0), and fills each one
     * from the input items.
     */
    private static void parseItemData(
            List<InteractivePictureBookProgressModel> allData,
            List<Item> data,
            SimpleDateFormat simpleDateFormat
    ) {
        for (InteractivePictureBookProgressModel week : allData) {
            for (Item day : week.lists) {
               parseItemData(day, data, simpleDateFormat);
            }
        }
    }

    /**
     * Matches by formatted day string, so different times on the same day count as equal. When
     * several input items share a day, the last one in the list sets the flags.
     */
    private static void parseItemData(
            Item itemDate,
            List<Item> allData,
            SimpleDateFormat simpleDateFormat
    ) {
        for (Item item : allData) {
            String date1 = simpleDateFormat.format(new Date(itemDate.date));
            String date2 = simpleDateFormat.format(new Date(item.date));
            if (TextUtils.equals(date1, date2)) {
                itemDate.finish = item.finish;
                itemDate.open = item.open;
            }
        }
    }

    /**
     * Returns an empty list for null or empty input. Otherwise it always returns at least one row.
     */
    public static List<InteractivePictureBookProgressModel> parse(List<Item> data) {
        List<InteractivePictureBookProgressModel> allLists = new ArrayList<>();

        if (data == null || data.isEmpty()) {
            return allLists;
        }

        // Only the first item's date decides where the grid starts. Items dated before the Monday
        // of its week get no cell and their flags are dropped.
        Item parseItem = data.get(0);

        // This one formatter, in the default locale, is used both to find today and to match days,
        // so both comparisons work on the same day strings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar currentCal = Calendar.getInstance();

        Calendar calendar = Calendar.getInstance();

        String currentDate = simpleDateFormat.format(currentCal.getTime());

        calendar.setTime(new Date(parseItem.date));
        // Sunday gives 0 and is shifted back six days, so rows always run Monday to Sunday.
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;//DAY_OF_WEEK 为1-7（星期日为1），减1之后为0-6，1表示星期一
        // Example: a first item on a Thursday gives DAY_OF_WEEK 5, minus 1 is 4, so the calendar
        // moves back three days to the Monday.
        if (firstDayOfWeek == 1) {
            //当第一天是星期一的话，不用改
        } else if (firstDayOfWeek == 2) {
            calendar.add(Calendar.DAY_OF_WEEK, -1);//往前一天
        } else if (firstDayOfWeek == 3) {
            calendar.add(Calendar.DAY_OF_WEEK, -2);//往前两天
        } else if (firstDayOfWeek == 4) {
            calendar.add(Calendar.DAY_OF_WEEK, -3);//往前三天
        } else if (firstDayOfWeek == 5) {
            calendar.add(Calendar.DAY_OF_WEEK, -4);//往前四天
        } else if (firstDayOfWeek == 6) {
            calendar.add(Calendar.DAY_OF_WEEK, -5);//往前五天
        } else if (firstDayOfWeek == 0) {
            calendar.add(Calendar.DAY_OF_WEEK, -6);//往前六天
        }


        int week = 0;//第几周

        int weekIndex = -1;//当前周的序号，用于默认选中当前周，-1表示不用默认跳到当前周

        boolean isExceedsData = false;//是否取数据取到超过当前时间，每个用户不一定一样长的课程进度，所有这要记录一下
        boolean hasAddCurrentIndex = false;//是否已在当前周之后溢出足够的周数
        // The loop ends only in two cases: today has appeared in a row and 10 more rows exist, or
        // the first item is after now and 10 rows exist. Example: if the first item falls on the
        // Monday two weeks before today, today lands in week 3 and building stops at 13 rows.
        while (!isExceedsData) {
            InteractivePictureBookProgressModel courseProgressModel = new InteractivePictureBookProgressModel();
            List<Item> lists = new ArrayList<>();
            for (int i = 0; i < 8; i++) {//8列，第一列是周，后面是七列是每天
                Item item = new Item();
                if (i == 0) {//表示是第几周
                    week++;
                    item.name = "第" + week + "周";
                } else {
                    // The calendar keeps the first item's time of day. It is read before being
                    // moved on, so the next cell gets the following day.
                    item.date = calendar.getTime().getTime(); //单位是毫秒
                    item.year = calendar.get(Calendar.YEAR);
                    item.month = calendar.get(Calendar.MONTH) + 1;
                    item.day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.add(Calendar.DAY_OF_WEEK, 1);//往后加一天
                    if (TextUtils.equals(currentDate, simpleDateFormat.format(new Date(item.date)))) {//如果当前时间在这个周内，需要给这个周期天赋值选中状态
                        // The row's field marks it for display, and the local copy drives the stop
                        // check below.
                        courseProgressModel.weekIndex = week;
                        weekIndex = week;
                    }
                }
                lists.add(item);
            }
            courseProgressModel.lists = lists;
            allLists.add(courseProgressModel);
            if (weekIndex >= 0 && allLists.size() >= weekIndex + MAX_OVERFLOW_COUNT && !hasAddCurrentIndex) {//已经超过当前周，溢出10个周，咋们就不加载了
                hasAddCurrentIndex = true;
            }
            /*已经超过当前周，溢出10个周，咋们就不加载了*/
            if (hasAddCurrentIndex) {
                isExceedsData = true;
            }
            if (parseItem.date > currentCal.getTimeInMillis() && allLists.size() >= MAX_OVERFLOW_COUNT) {
                //第一天晚于当前时间，生成10个周后停止
                isExceedsData = true;
            }
        }
        // Flags are copied only after all rows exist, so every generated day can be matched.
        parseItemData(allLists, data, simpleDateFormat);
        return allLists;
    }

    /**
     * One grid cell. A week label has name set and date 0. A day cell has date, year, month (1 to
     * 12) and day of month. Item.parse fills only date and the two flags.
     */
    public static class Item {

        public String name;//“第…周”
        public boolean open;//是否开启
        public boolean finish;//是否完成
        public long date;//这一天的日期，拆解后的
        public int year;
        public int month;
        public int day;

        /**
         * 加载Item.java中的日期数据
         */
        @Nullable
        public static Item parse(JSONObject jsonObject){
            // Returns null for a null object, so callers must check the result. A missing stamp
            // gives date 0.
            if(jsonObject != null){
                Item item = new Item();
                item.date = jsonObject.optLong("stamp") * 1000; /*单位是秒，转成毫秒*/
                item.finish = jsonObject.optBoolean("isfinish"); /*是否完成，true是完成，false是未完成*/
                item.open = jsonObject.optBoolean("isopen"); /*是否开启，true是开启，false是未开启*/
                return item;
            }
            return null;
        }
    }


}
