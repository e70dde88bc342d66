/*
 * Takes a small-class name and creates the class through CourseApi on the first submit, then opens
 * CreateCourseClassLessonTimeActivity with request 1000 to schedule its lessons. The created class
 * and its lessons are cached, so later submits reopen the schedule screen instead of creating
 * another class. When scheduling returns OK, the span of lesson starts is stored on the class,
 * which is then returned as "result_course_class". Backing out also returns the class once it
 * exists. The inherited input screen reaches this code through the onInputSubmit and onClearInput
 * hooks.
 */
package cn.obvalia.talk.module.course.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.classroom.model.ClassroomLesson;
import cn.obvalia.talk.module.course.model.CourseClass;
import cn.obvalia.talk.module.course.api.CourseApi;
import cn.obvalia.talk.utils.InputBaseActivity;

import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

/**
 * 填写小班课班名称页面
 */
public class CreateCourseClassActivity extends InputBaseActivity {
    private long courseId;
    private long priceId;
    private CourseClass courseClass;
    private ArrayList<ClassroomLesson> lessons;
    /**
     * Defaults to 30 * 60 = 1800 when absent, and is passed unchanged to the scheduling screen.
     */
    private int duration;

    public static void start(final Activity activity, final long courseId,
            final long priceId, final int duration, final int requestCode) {
        Intent intent = new Intent(activity, CreateCourseClassActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("price_id", priceId);
        intent.putExtra("duration", duration);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean initData() {
        // Label and hint texts used by the inherited input screen.
        addClassText = getString(AppResources.StringRes.course_create_class_add_class);
        nextText = getString(AppResources.StringRes.next);
        hintText = getString(AppResources.StringRes.course_create_class_add_class_hint2);

        courseId = getIntent().getLongExtra("course_id", 0);
        priceId = getIntent().getLongExtra("price_id", 0);
        duration = getIntent().getIntExtra("duration", 30 * 60);
        return true;
    }

    @Override
    protected void onClearInput() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Once a class has been created through the API, it is returned even on back, so the
        // caller still receives it.
        if (courseClass != null) {
            Intent intent = new Intent();
            intent.putExtra("result_course_class", courseClass);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onInputSubmit(String input) {
        if (TextUtils.isEmpty(input)) {
            ToastUtil.showRes(AppResources.StringRes.course_create_class_add_class_hint);
            return;
        }
        // The cached class is reused, and the new input text is ignored in this branch.
        if (courseClass != null) {
            CreateCourseClassLessonTimeActivity.start(this, courseId,
                    courseClass.getId(), courseClass.getTitle(),
                    duration, lessons, 1000);
        } else {
            CourseApi.createCourseClass(courseId, input, priceId, 6L, new CourseApi.CreateCourseClassCallback() {
                @Override
                public void onFailure(String error) {
                    ToastUtil.show(error);
                }

                @Override
                public void onSuccess(CourseClass courseClass, ArrayList<ClassroomLesson> lessons) {
                    // The class and lessons are stored before launching, so a second submit or a
                    // back press finds them.
                    CreateCourseClassActivity.this.courseClass = courseClass;
                    CreateCourseClassActivity.this.lessons = lessons;
                    if (CreateCourseClassActivity.this.courseClass != null) {
                        CreateCourseClassActivity.this.courseClass.setLessons(lessons);
                    }
                    CreateCourseClassLessonTimeActivity.start(CreateCourseClassActivity.this,
                            courseId, courseClass.getId(), courseClass.getTitle(),
                            duration, lessons, 1000);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && 1000 == requestCode) {
            // Computes the span of lesson start times. For starts 300, 100, 500 the result is
            // startTime 100 and endTime 500. A start of 0 is not counted, and an empty or null
            // list leaves both at 0.
            ArrayList<ClassroomLesson> lessons = (ArrayList<ClassroomLesson>) data.getSerializableExtra("result_lesson");
            long startTime = 0;
            long endTime = 0;
            if (lessons != null) {
                for (ClassroomLesson lesson : lessons) {
                    if (0 == startTime) {
                        startTime = lesson.getStartTime();
                        endTime = lesson.getStartTime();
                        continue;
                    } else if (lesson.getStartTime() != 0) {
                        if (lesson.getStartTime() > endTime) {
                            endTime = lesson.getStartTime();
                            continue;
                        } else if (lesson.getStartTime() < startTime) {
                            startTime = lesson.getStartTime();
                        }
                    }
                }
            }
            // A 1000 result can only follow a launch that had courseClass set. The computed span
            // and returned lessons are written onto the cached class, which is then returned with
            // RESULT_OK.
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
        // The back key goes through onBackPressed so the created class is still returned, and the
        // key is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
