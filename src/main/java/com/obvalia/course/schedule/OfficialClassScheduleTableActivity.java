/*
 * Lists a course's classes as plain text rows. start launches the screen with the course as a
 * serialized extra. onCreate builds a title and list in code and begins loading the class list.
 * onListUpdate rewrites the rows from that list each time it reports a change, and onDestroy
 * unregisters. The list and adapter fields are set in onCreate and read by the callback, so
 * updates rely on onCreate having got past the null check.
 */
package com.obvalia.course.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.list.CourseClassList;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;

/**
 * The class schedule of a small-class course (written: the class course screens open it after a
 * purchase or from the book button, and no file of the tree holds it). It lists the course's
 * classes, each with its name and start day, from the same class list the class course detail
 * screen queries.
 */
public class OfficialClassScheduleTableActivity extends Activity implements BaseList.OnListUpdateListener {
    private CourseClassList classList;
    private ArrayAdapter<String> adapter;

    public static void start(Context context, Course course, int requestCode) {
        Intent intent = new Intent(context, OfficialClassScheduleTableActivity.class);
        intent.putExtra("course", course);
        // From an Activity, the caller receives a result under requestCode. Any other context
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity and cannot get a result, so
        // requestCode goes unused there.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Course course = (Course) getIntent().getSerializableExtra("course");
        // Without a course there is nothing to query. The screen closes before classList is set,
        // which is why onDestroy checks it for null.
        if (course == null) {
            finish();
            return;
        }
        TextView title = new TextView(this);
        title.setText(course.getDisplayTitle());
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(title);
        content.addView(listView);
        setContentView(content);

        classList = new CourseClassList("/ugc/curriculum/class/list", course.getCourseId(), 0, 0);
        // The listener is registered before refresh so the first load's update reaches this
        // screen.
        classList.registerOnListUpdateListener(this);
        classList.refresh();
    }

    @Override
    public void onListUpdate() {
        // Clearing first makes each update replace the rows rather than append another copy.
        adapter.clear();
        for (int i = 0; i < classList.itemCount(); i++) {
            CourseClass item = classList.itemAt(i);
            // The start time is multiplied by 1000, treating it as seconds and passing
            // milliseconds to TimeUtil. The L suffix keeps the product a long. For example, 90
            // becomes 90000.
            long time = item.getStartTime() * 1000L;
            adapter.add(item.getClassName() + "  "
                    + FormatUtils.formatMonthDay(TimeUtil.getMonth(time), TimeUtil.getDayOfMonth(time)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (classList != null) {
            classList.unregisterOnListUpdateListener(this);
        }
    }
}
