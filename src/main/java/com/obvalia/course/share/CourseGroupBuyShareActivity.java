package com.obvalia.course.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.GroupBuyInfo;
import com.obvalia.course.utils.ShareCourseUtil;

/**
 * The share page of a group buy (written: the class course detail screens open it after joining
 * or to invite others, and no file of the tree holds it). It shows the course's title and how many
 * places the group still lacks, and shares the course with the group's id.
 */
public class CourseGroupBuyShareActivity extends Activity {

    public static void launch(Activity activity, Course course, GroupBuyInfo groupBuyInfo, int requestCode) {
        Intent intent = new Intent(activity, CourseGroupBuyShareActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("group_buy_info", groupBuyInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Course course = (Course) getIntent().getSerializableExtra("course");
        GroupBuyInfo groupBuyInfo = (GroupBuyInfo) getIntent().getSerializableExtra("group_buy_info");
        if (course == null || groupBuyInfo == null) {
            finish();
            return;
        }
        TextView title = new TextView(this);
        title.setText(course.getDisplayTitle());
        TextView state = new TextView(this);
        // No place left means the group is complete.
        if (groupBuyInfo.getGroupLeftCount() > 0) {
            state.setText(getString(R.string.course_group_buy_left, groupBuyInfo.getGroupLeftCount()));
        } else {
            state.setText(getString(R.string.course_group_buy_done));
        }
        Button share = new Button(this);
        share.setText(R.string.course_group_buy_share);
        share.setOnClickListener(v -> ShareCourseUtil.share(this, course, groupBuyInfo, null));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(title);
        content.addView(state);
        content.addView(share);
        setContentView(content);
    }
}
