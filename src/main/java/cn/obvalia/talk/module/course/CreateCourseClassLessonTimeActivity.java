/*
 * Lets the teacher of a new small class set each lesson's start time and rename the class. start
 * either uses the lessons it is given or first loads up to 50 of them by class id behind a
 * progress dialog. Each picked time is sent to CourseBuyService.setLessonTime and, once accepted,
 * written into the list through LessonAdapter. The right button returns the lessons and class id
 * only when every lesson has a start time, while Back returns them whatever their state.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.data.list.DataSourceBinder;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.model.Lesson;
import cn.obvalia.talk.module.course.model.list.LessonListLoader;
import cn.obvalia.talk.module.course.api.CourseBuyService;

import com.github.jjobes.slidedatetimepicker.d;

import java.util.ArrayList;
import java.util.Date;

/**
 * 新创建小班课的老师指定课程时间页面
 */
public class CreateCourseClassLessonTimeActivity extends BaseActivity implements LessonAdapter.Listener {
    private TextView titleView;
    private ListView lessonList;
    private ArrayList<Lesson> lessons;
    private LessonAdapter lessonAdapter;
    private long courseId;
    private long classId;
    private int lessonDuration;

    public static void start(final Activity activity, long courseId, long classId, final String className, final int lessonDuration, ArrayList<Lesson> lessons, final int requestCode) {
        final Intent intent = new Intent(activity, CreateCourseClassLessonTimeActivity.class);
        intent.putExtra("class_name", className);
        intent.putExtra("course_id", courseId);
        intent.putExtra("class_id", classId);
        intent.putExtra("lesson_duration", lessonDuration);
        // With no lessons given, the screen opens only after a load that yields at least one
        // lesson. An empty or failed load just closes the progress dialog and launches nothing.
        if (lessons == null) {
            final LessonListLoader loader = new LessonListLoader(classId);
            loader.setLimit(50);
            DialogUtil.showProgress(activity);
            loader.setCallback(new DataSourceBinder.LoadCallback() {
                @Override
                public void onLoaded(boolean hasData, boolean loadedAll, String errMessage) {
                    DialogUtil.dismissProgress(activity);
                    if (hasData) {
                        if (loader.getCount() > 0) {
                            ArrayList<Lesson> lessons = new ArrayList<>();
                            for (int i = 0; i < loader.getCount(); i++) {
                                lessons.add(loader.getItem(i));
                            }

                            // The intent already carries the other extras, so only the loaded
                            // lessons are added before launching.
                            intent.putExtra("lessons", lessons);
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }
                }
            });

            loader.load();
        } else {
            intent.putExtra("lessons", lessons);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_course_class_lesson_time;
    }

    @Override
    protected boolean initData() {
        lessons = (ArrayList<Lesson>) getIntent().getSerializableExtra("lessons");
        // With no lessons, the method returns false before reading the other extras.
        if (lessons == null || lessons.isEmpty()) {
            return false;
        }

        // The duration defaults to 0 here, while CreateCourseClassActivity always passes one,
        // defaulting to 1800 on its side.
        lessonDuration = getIntent().getIntExtra("lesson_duration", 0);
        courseId = getIntent().getLongExtra("course_id", 0);
        classId = getIntent().getLongExtra("class_id", 0);
        return true;
    }

    @Override
    protected void getViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        lessonList = (ListView) findViewById(R.id.lvLessons);
    }

    @Override
    protected void initViews() {
        final String className = getIntent().getStringExtra("class_name");
        titleView.setText(className);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title prompts for a new name, prefilled with the one from the
                // intent. An empty or cancelled entry does nothing, and the title changes only
                // after renameClass succeeds.
                SDInputAlertDlg.show(getString(R.string.course_create_class_add_class_hint), className, CreateCourseClassLessonTimeActivity.this, new SDInputAlertDlg.InputListener() {
                    @Override
                    public void onConfirm(boolean isOK, final String newTitle) {
                        if (isOK) {
                            if (!TextUtils.isEmpty(newTitle)) {
                                CourseBuyService.renameClass(classId, newTitle, new CourseBuyService.ClassNameCallback() {
                                    @Override
                                    public void onSuccess() {
                                        titleView.setText(newTitle);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        ToastHelper.show(error);
                                    }
                                });
                            }
                        }
                    }
                }).setSingleLine(true);
            }
        });

        lessonAdapter = new LessonAdapter(this, lessons, this);
        lessonList.setAdapter(lessonAdapter);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onPickTime(final int position, long time) {
        // The stored time is in seconds, so it is multiplied by 1000 to build the Date handed to
        // the chain below; the chosen date arrives in the override of a(Date, String).
        new com.github.jjobes.slidedatetimepicker.e.a_2(getSupportFragmentManager()).a(new d() {
            @Override
            public void a(Date date, String formattedDate) {
                DialogUtil.showProgress(CreateCourseClassLessonTimeActivity.this);
                final Lesson lesson = lessons.get(position);
                // Milliseconds become whole seconds, for example 90,500 ms becomes 90. That value
                // goes to the server and, on success, into the adapter together with the lesson
                // duration.
                final long startTime = date.getTime() / 1000;
                CourseBuyService.setLessonTime(courseId, lesson.getLessonId(), startTime, new CourseBuyService.LessonTimeCallback() {
                    @Override
                    public void onError(String error) {
                        // On error the list keeps the lesson's old time.
                        DialogUtil.dismissProgress(CreateCourseClassLessonTimeActivity.this);
                        ToastHelper.show(error);
                    }

                    @Override
                    public void onSuccess() {
                        lessonAdapter.updateLessonTime(position, startTime, lessonDuration);
                        DialogUtil.dismissProgress(CreateCourseClassLessonTimeActivity.this);
                    }
                });
            }

            @Override
            public void a() {

            }
        }).a(new Date(time * 1000)).b(new Date()).a(false).c(true).a(getResources().getColor(R.color.main_green)).a().a();
    }

    /**
     * True only when no lesson has a start time of 0. An empty list would also count as true, but
     * initData returns false for one.
     */
    private boolean isShceduleAll() {
        for (Lesson lesson : lessons) {
            if (lesson.getStartTime() == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (isShceduleAll()) {
            Intent intent = new Intent();
            intent.putExtra("result_lesson", lessons);
            intent.putExtra("result_class_id", classId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastHelper.show(R.string.course_create_class_add_schedule_prompt);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current lessons and class id even when some are unscheduled, so the
        // caller receives the times already saved.
        if (lessons != null) {
            Intent intent = new Intent();
            intent.putExtra("result_lesson", lessons);
            intent.putExtra("result_class_id", classId);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the Back key through onBackPressed, so the result is set before closing.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
