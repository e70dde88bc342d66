/*
 * Shows a vertical calendar of picture-book days built from a JSON array passed in the starting
 * intent, plus a button that opens the course's schedule list. initData parses the array and
 * returns false when it is malformed or empty. getViews turns each object into a day item, groups
 * the items through PictureBookDay.fromItems, binds them to the list and scrolls toward the first
 * day whose index is at least 2.
 */
package cn.obvalia.talk.module.course.interactive_pic_book;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.interactive_pic_book.model.PictureBookDay;

public class InteractivePictureBookProgressActivity extends BaseActivity {


    /**
     * Parsed in initData and read in getViews, which relies on initData having succeeded.
     */
    private JSONArray records;
    private long courseId;

    public static void start(Context context, String content, long courseId) {
        Intent intent = new Intent(context, InteractivePictureBookProgressActivity.class);
        intent.putExtra("content", content);
        // These extra keys must match the ones read back in initData.
        intent.putExtra("courseid", courseId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_interactive_picture_book_progress;
    }

    @Override
    protected boolean initData() {
        try {
            String content = getIntent().getStringExtra("content");
            // The fallback course id is used only when the intent carries no courseid extra.
            courseId = getIntent().getLongExtra("courseid", 306537937891354L);
            // Content that is not a JSON array throws here and is caught below, so the method
            // returns false.
            records = new JSONArray(content);
            // An empty array is treated the same as a failed load.
            return records.length() > 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void getViews() {
        RecyclerView rvCalender = findViewById(R.id.rv_calender);

        List<PictureBookDay.PictureBookDayItem> items = new ArrayList<>();
        // Entries for which fromJson returns null are skipped, so items may hold fewer entries
        // than records.
        for (int i = 0, len = records.length(); i < len; i++) {
            PictureBookDay.PictureBookDayItem item =
                    PictureBookDay.PictureBookDayItem.fromJson(records.optJSONObject(i));
            if (null != item) {
                items.add(item);
            }
        }
        List<PictureBookDay> pictureBookDays = PictureBookDay.fromItems(items);

        // With no days, the list is left without a layout manager or an adapter.
        if (null == pictureBookDays || pictureBookDays.size() <= 0) {
            return;
        }

        ProgressAdapter progressAdapter = new ProgressAdapter(pictureBookDays);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCalender.setLayoutManager(layoutManager);
        rvCalender.setAdapter(progressAdapter);

        // 定位到第一个序号不小于 2 的日期
        for (PictureBookDay day : pictureBookDays) {
            if (null != day) {
                if (day.index >= 2) {
                    // For example, if the first qualifying day has index 5, the list scrolls to
                    // adapter position 4.
                    layoutManager.scrollToPosition(day.index - 1);
                    break;
                }
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_reserve).setOnClickListener(this::onReserveClick);
    }

    final void onBackClick(View view) {
        finish();
    }

    final void onReserveClick(View view){
        // Opens the schedule list for this activity's course id, passing 0L as the second
        // argument.
        InteractivePictureBookScheduleListActivity.Companion.open(view.getContext(), courseId, 0L);
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }
}
