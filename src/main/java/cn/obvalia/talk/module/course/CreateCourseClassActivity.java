/*
 * Lets a teacher name a new small class for a course and then schedule its lessons.
 * onInputConfirmed creates the class once through CourseBuyService and opens
 * CreateCourseClassLessonTimeActivity with the returned lessons. The created class and its lessons
 * are kept in fields, so later confirmations reopen scheduling instead of creating the class
 * again. The finished schedule comes back in onActivityResult, where the class receives its
 * lessons and time span and is returned as "result_course_class"; Back also returns the class once
 * it exists.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.model.Lesson;
import cn.obvalia.talk.module.course.model.CourseClass;
import cn.obvalia.talk.module.course.api.CourseBuyService;
import cn.obvalia.talk.utils.BaseView;

/**
 * 小班课创建小班
 */
public class CreateCourseClassActivity extends BaseView {

    private CourseClass courseClass;
    private long courseId;
    private ArrayList<Lesson> lessons;
    private long priceId;
    private int duration;

    public static void start(Activity activity, long id, long priceId, int duration, int requestCode) {
        Intent intent = new Intent(activity, CreateCourseClassActivity.class);
        intent.putExtra("course_id", id);
        intent.putExtra("price_id", priceId);
        intent.putExtra("duration", duration);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean initData() {
        // Texts for the inherited input view. The duration defaults to 1800 when the caller passed
        // none.
        addClassText = getString(R.string.course_create_class_add_class);
        nextText = getString(R.string.next);
        hintText = getString(R.string.course_create_class_add_class_hint2);
        courseId = getIntent().getLongExtra("course_id", 0);
        priceId = getIntent().getLongExtra("price_id", 0);
        duration = getIntent().getIntExtra("duration", 1800);
        return true;
    }

    @Override
    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Once a class exists, leaving by Back still returns it with RESULT_OK, so the caller
        // receives it even if scheduling was not finished. Without a class, no result is set.
        if (courseClass != null) {
            Intent intent = new Intent();
            intent.putExtra("result_course_class", courseClass);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onInputConfirmed(final String newClassName) {
        if (TextUtils.isEmpty(newClassName)) {
            ToastHelper.show(R.string.course_create_class_add_class_hint);
        } else {
            // When the class already exists, scheduling resumes and a second create call is
            // avoided; the typed name is not used on this path.
            if (courseClass != null) {
                CreateCourseClassLessonTimeActivity.start(this, courseId, courseClass.getId(), courseClass.getName(), duration, lessons, 1000);
            } else {
                // Creates the class under the typed name and price id. On success the class and
                // its lessons are cached here before scheduling opens, and the lessons are also
                // attached to the class. On error the message is shown as a toast and nothing is
                // cached.
                CourseBuyService.createClass(courseId, newClassName, priceId, 6L, new CourseBuyService.ClassCreateCallback() {
                    @Override
                    public void onError(String error) {
                        ToastHelper.show(error);
                    }

                    @Override
                    public void onSuccess(CourseClass courseClass, ArrayList<Lesson> lessons) {
                        CreateCourseClassActivity.this.courseClass = courseClass;
                        CreateCourseClassActivity.this.lessons = lessons;
                        if (CreateCourseClassActivity.this.courseClass != null) {
                            CreateCourseClassActivity.this.courseClass.setLessons(lessons);
                        }
                        // If the service returned no lessons, the start method of the lesson-time
                        // screen loads them by class id before opening.
                        CreateCourseClassLessonTimeActivity.start(CreateCourseClassActivity.this, courseId, courseClass.getId(), courseClass.getName(), duration, lessons, 1000);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && 1000 == requestCode) {
            ArrayList<Lesson> lessons = (ArrayList<Lesson>) data.getSerializableExtra("result_lesson");
            // Scans for the earliest and latest non-zero start time, with the first non-zero one
            // seeding both. For example, starts of 0, 300, 100 and 500 give a startTime of 100 and
            // an endTime of 500; if every start is 0, both stay 0.
            long startTime = 0L, endTime = 0L;
            if (lessons != null) {
                for (Lesson lesson : lessons) {
                    if (startTime == 0L) {
                        startTime = lesson.getStartTime();
                        endTime = lesson.getStartTime();
                    } else if (lesson.getStartTime() != 0L) {
                        if (lesson.getStartTime() > endTime) {
                            endTime = lesson.getStartTime();
                        } else if (lesson.getStartTime() < startTime) {
                            startTime = lesson.getStartTime();
                        }
                    }
                }
            }

            courseClass.setStartTime(startTime);
            courseClass.setEndTime(endTime);
            courseClass.setLessons(lessons);
            Intent intent = new Intent();
            intent.putExtra("result_course_class", courseClass);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key goes through onBackPressed, so the class result is set before the screen
        // closes.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
