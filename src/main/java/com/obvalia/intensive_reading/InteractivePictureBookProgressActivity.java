/*
 * Shows a course's reading progress as a scrolling list of weeks, with a link to the schedule
 * list. start packs a JSON array string and a course id into the Intent. initData reads them back
 * and parses the array. getViews then turns each array element into an Item, groups the items into
 * models and hands them to InteractivePictureBookProgressAdapter. The back button finishes the
 * activity, and the schedule button opens InteractivePictureBookScheduleListActivity for the same
 * course id.
 */
package com.obvalia.intensive_reading;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvalia.intensive_reading.adapter.InteractivePictureBookProgressAdapter;
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookProgressBinding;
import com.obvalia.intensive_reading.model.InteractivePictureBookProgressModel;
import com.obvalia.talk.baseservice.course.KidDefinition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InteractivePictureBookProgressActivity
        extends InteractivePictureBookBaseActivity<IntensiveReadingActivityInteractivePictureBookProgressBinding> {

    /**
     * Parsed from the "content" extra in initData; getViews reads it, so initData must have set it
     * first.
     */
    private JSONArray items;
    private long courseId;
    private void onBackClicked(View v) {
        finish();
    }

    private void onScheduleClicked(View v) {
        // Passes the course id this screen was started with, and 0 as the third argument.
        InteractivePictureBookScheduleListActivity.Companion.start(v.getContext(), courseId, 0);
    }

    /**
     * content must be a JSON array string, or initData fails.
     */
    public static void start(Context context, String content, long courseId) {
        Intent i = new Intent(context, InteractivePictureBookProgressActivity.class);
        i.putExtra("content", content);
        i.putExtra("courseid", courseId);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.intensive_reading_activity_interactive_picture_book_progress;
    }

    @Override
    protected void getViews() {
        // This local list shadows the field, which is why the field is read as this.items.
        List<InteractivePictureBookProgressModel.Item> items = new ArrayList<>();
        for (int i = 0, len = this.items.length(); i < len; i++) {
            // optJSONObject hands Item.parse a null for any element that is not a JSON object;
            // only non-null results are kept.
            InteractivePictureBookProgressModel.Item item = InteractivePictureBookProgressModel.Item.parse(this.items.optJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
        List<InteractivePictureBookProgressModel> models = InteractivePictureBookProgressModel.parse(items);
        // With no models, the RecyclerView gets no layout manager or adapter and stays empty.
        if (models != null && models.size() > 0) {
            InteractivePictureBookProgressAdapter adapter = new InteractivePictureBookProgressAdapter(models);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            getMBindingView().recyclerView.setLayoutManager(manager);
            getMBindingView().recyclerView.setAdapter(adapter);

            // Scroll to the current week (weekIndex is 1-based)
            for (InteractivePictureBookProgressModel model : models) {
                // The first model with weekIndex 2 or more decides the scroll, e.g. weekIndex 3
                // scrolls to position 2; week 1 needs no scroll because the list already starts at
                // position 0.
                if (model != null && model.weekIndex >= 2) {
                    manager.scrollToPosition(model.weekIndex - 1);
                    break;
                }
            }
        }
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    protected boolean initData() {
        try {
            String content = getIntent().getStringExtra("content");
            // A missing "courseid" extra falls back to the id from KidDefinition.
            courseId = getIntent().getLongExtra("courseid", KidDefinition.INSTANCE.getCourseId(6));
            items = new JSONArray(content);
            // An empty array returns false, and so does any parse failure, because every Throwable
            // is caught below.
            return items.length() > 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void registerListeners() {
        getMBindingView().backButton.setOnClickListener(v -> onBackClicked(v));
        getMBindingView().scheduleButton.setOnClickListener(v1 -> onScheduleClicked(v1));
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }
}
