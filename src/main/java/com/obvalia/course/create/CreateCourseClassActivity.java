/*
 * Takes a class name as text, creates a course class on the server, then opens the lesson-time
 * screen for it with request code 1000. The created class and its lessons are kept in fields. A
 * later submit then reuses them instead of creating another class. When the lesson screen returns
 * OK, this screen sets the class start and end from the lesson start times. It then returns the
 * class to its own caller. Back navigation also returns the class once it exists.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obvalia.baselogic.activity.BaseEditTextActivity;
import com.obvalia.course.R;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.Lesson;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.talk.baselogic.databinding.BaseActivityEditTextBinding;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.ArrayList;

public class CreateCourseClassActivity extends BaseEditTextActivity {
    /**
     * Null until creation succeeds. onSubmit and back navigation use it to tell whether a class
     * exists. onActivityResult dereferences it without a check.
     */
    private CourseClass courseClass;
    private ArrayList lessons;
    private long priceId;
    private long courseId;
    private int duration;

    /**
     * initData reads these extras back. A missing duration falls back to 1800.
     */
    public static void start(Activity activity, long courseId, long priceId, int duration, int requestCode) {
        Intent intent = new Intent(activity, CreateCourseClassActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("price_id", priceId);
        intent.putExtra("duration", duration);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setupContent() {
        ((BaseActivityEditTextBinding) mBindingView).optionalView.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit(String content) {
        // An empty name only shows a toast. Once a class exists, the entered text is ignored and
        // the lesson screen reopens with the stored lessons.
        if (TextUtils.isEmpty(content)) {
            RendavelToastUtils.INSTANCE.showLongRes(R.string.A0);
            return;
        } else if (courseClass != null) {
            CreateCourseClassLessonTimeActivity.start(this, courseId, courseClass.getClassId(),
                    courseClass.getClassName(), duration, lessons, 1000);
            return;
        }

        CourseOperation.createCourseClass(this, courseId, content, priceId, 6, new CourseOperation.OnCreateCourseClass() {
            @Override
            public void onSuccess(CourseClass courseClass, ArrayList lessons) {
                // A null class leaves the fields unchanged and opens nothing.
                if (courseClass == null) {
                    return;
                }
                CreateCourseClassActivity.this.courseClass = courseClass;
                CreateCourseClassActivity.this.lessons = lessons;
                if (CreateCourseClassActivity.this.courseClass != null) {
                    CreateCourseClassActivity.this.courseClass.setTeacherDetails(lessons);
                }

                // If lessons is null, the lesson-time start method queries the class's lessons
                // itself before opening.
                CreateCourseClassLessonTimeActivity.start(CreateCourseClassActivity.this,
                        courseId, courseClass.getClassId(), courseClass.getClassName(), duration, lessons, 1000);
            }

            @Override
            public void onFailure(String msg) {
                RendavelToastUtils.INSTANCE.showLongToast(msg);
            }
        });
    }

    @Override
    protected boolean initData() {
        title = getString(R.string.y0);
        defaultText = getString(R.string.s2);
        hint = getString(R.string.B0);

        // Missing ids default to 0.
        courseId = this.getIntent().getLongExtra("course_id", 0);
        this.priceId = this.getIntent().getLongExtra("price_id", 0);
        this.duration = this.getIntent().getIntExtra("duration", 1800);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1000 is handled. Any other result leaves this screen open.
        // With RESULT_OK, data is assumed non-null.
        if (Activity.RESULT_OK == resultCode && 1000 == requestCode) {
            ArrayList curLessons = (ArrayList) data.getSerializableExtra("result_lesson");
            // class spans from the earliest to the latest lesson start
            long beginTs = 0, endTs = 0;
            // A beginTs of 0 means "no start yet" and is not counted, e.g. starts 500, 300, 900
            // give begin 300 and end 900. An empty or null list leaves both 0.
            if (curLessons != null) {
                for (Lesson lesson : (ArrayList<Lesson>) curLessons) {
                    if (beginTs == 0) {
                        beginTs = lesson.getBeginTs();
                        endTs = lesson.getBeginTs();
                    } else if (lesson.getBeginTs() > endTs) {
                        endTs = lesson.getBeginTs();
                    } else if (lesson.getBeginTs() < beginTs && lesson.getBeginTs() != 0) {
                        beginTs = lesson.getBeginTs();
                    }
                }
            }

            // The lesson list from the result replaces the one stored at creation.
            courseClass.setStartTime(beginTs);
            courseClass.setEndTime(endTs);
            courseClass.setTeacherDetails(curLessons);

            Intent intent = new Intent();
            intent.putExtra("result_course_class", courseClass);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }

    /**
     * A result is set only when a class has been created. Otherwise this method sets none.
     */
    @Override
    protected boolean onBackNavigationRequested() {
        if (this.courseClass != null) {
            Intent intent = new Intent();
            intent.putExtra("result_course_class", this.courseClass);
            setResult(Activity.RESULT_OK, intent);
        }
        return false;
    }
}
