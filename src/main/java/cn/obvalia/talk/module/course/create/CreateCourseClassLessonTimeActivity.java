/*
 * Lets the user pick a start time for each lesson of a course class and rename the class, then
 * returns the lesson list to the caller. The static start method either passes a given lesson list
 * through the intent or first loads the class's lessons, opening the page only if at least one
 * comes back. Tapping a lesson's time opens a date-time picker; the chosen time is sent to the
 * server in seconds, and the adapter changes only after the server reports success. The right nav
 * button returns the list only once every lesson has a start time, while back returns it whenever
 * a list exists.
 */
package cn.obvalia.talk.module.course.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.QueryList;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.model.Lesson;
import cn.obvalia.talk.module.course.model.list.ClassLessonsLoader;
import cn.obvalia.talk.module.course.operation.CourseApi2;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public class CreateCourseClassLessonTimeActivity extends BaseActivity
        implements LessonAdapter.OnLessonTimeListener {
    /**
     * The same list is handed to the adapter and put into the result intent, so it is the list the
     * caller gets back.
     */
    private ArrayList<Lesson> lessons;
    private long courseId;
    private long classId;
    private TextView titleView;
    /**
     * Passed to the adapter with each new start time.
     */
    private int lessonDuration;
    private ListView lessonListView;
    private LessonAdapter adapter;

    /**
     * Opens the page for a result, with the class name, ids and duration as extras; a null lesson
     * list triggers a load from the server first.
     */
    public static void start(final Activity activity, long courseId, final long classId, String className, int lessonDuration,
                             ArrayList<Lesson> lessons, final int requestCode) {
        final Intent intent = new Intent(activity, CreateCourseClassLessonTimeActivity.class);
        intent.putExtra("class_name", className);
        intent.putExtra("course_id", courseId);
        intent.putExtra("class_id", classId);
        intent.putExtra("lesson_duration", lessonDuration);
        if (lessons == null) {
            // No lessons passed in: load the class's lessons before opening the page
            final ClassLessonsLoader loader = new ClassLessonsLoader(classId);
            loader.setLimit(50);
            ProgressDialog.show(activity);
            loader.setOnLoadListener(new QueryList.OnLoadListener() {
                @Override
                public void onLoadFinished(boolean success, boolean loadedAll, String hint) {
                    ProgressDialog.dismiss(activity);
                    // On a failed or empty load the dialog is dismissed and the page is never
                    // opened, so the caller gets no result.
                    if (success && loader.itemCount() > 0) {
                        ArrayList<Lesson> list2 = new ArrayList<>();
                        // The lessons are copied into an ArrayList so they can go into the intent
                        // as one extra, which initData reads back with getSerializableExtra.
                        for (int i = 0; i < loader.itemCount(); ++i) {
                            list2.add(loader.itemAt(i));
                        }

                        intent.putExtra("lessons", list2);
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            });
            loader.refresh();
        } else {
            intent.putExtra("lessons", lessons);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_course_class_lesson_time;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean initData() {
        lessons = (ArrayList<Lesson>) getIntent().getSerializableExtra("lessons");
        // A missing or empty list makes initData return false before any ids are read.
        if (lessons == null || lessons.isEmpty()) {
            return false;
        }

        // Missing extras fall back to 0.
        lessonDuration = getIntent().getIntExtra("lesson_duration", 0);
        courseId = getIntent().getLongExtra("course_id", 0);
        classId = getIntent().getLongExtra("class_id", 0);

        return true;
    }

    @Override
    protected void getViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        lessonListView = (ListView) findViewById(R.id.lvLessons);
    }

    @Override
    protected void initViews() {
        final String className = getIntent().getStringExtra("class_name");
        titleView.setText(className);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.onClick(v);
                SDInputAlertDlg inputAlertDlg = SDInputAlertDlg.showDlg(getString(R.string.course_create_class_add_class_hint),
                        className, CreateCourseClassLessonTimeActivity.this, new SDInputAlertDlg.OnInputListener() {
                            @Override
                            public void onInputFinish(boolean confirmed, final String name) {
                                // A cancelled dialog or an empty name sends nothing; the title
                                // changes only after the server accepts the new name.
                                if (confirmed && !TextUtils.isEmpty(name)) {
                                    CourseApi2.updateClassName(classId, name, new CourseApi2.OnClassNameUpdateCallback() {
                                        @Override
                                        public void onSuccess() {
                                            titleView.setText(name);
                                        }

                                        @Override
                                        public void onFailure(String hint) {
                                            ToastUtil.showText(hint);
                                        }
                                    });
                                }
                            }
                        });
                inputAlertDlg.setSingleLine(true);
            }
        });

        adapter = new LessonAdapter(this, lessons, this);
        lessonListView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onLessonTimeClick(final int lessonIndex, long startTime) {
        // Runs once the user picks a date: it shows progress, sends the new time and, on success
        // only, updates that lesson's row.
        com.github.jjobes.slidedatetimepicker.d_2 listener = new com.github.jjobes.slidedatetimepicker.d_2() {

            @Override
            public void a(Date date, String time) {
                ProgressDialog.show(CreateCourseClassLessonTimeActivity.this);
                Lesson lesson = lessons.get(lessonIndex);
                // The server expects the start time in seconds
                final long startTimeStamp = date.getTime() / 1000;
                CourseApi2.updateLessonTime(courseId, lesson.getLessonId(), startTimeStamp,
                        new CourseApi2.OnLessonTimeUpdateCallback() {
                            @Override
                            public void onFailure(String hint) {
                                // On failure the progress dialog is still closed, and the row
                                // keeps its old time.
                                ProgressDialog.dismiss(CreateCourseClassLessonTimeActivity.this);
                                ToastUtil.showText(hint);
                            }

                            @Override
                            public void onSuccess() {
                                // Uses the seconds value sent to the server, so the row matches
                                // what the server stored.
                                adapter.updateLessonTime(lessonIndex, startTimeStamp, lessonDuration);
                                ProgressDialog.dismiss(CreateCourseClassLessonTimeActivity.this);
                            }
                        });
            }

            @Override
            public void a() {

            }
        };
        // startTime is in seconds, so it is multiplied by 1000 for Date; a lesson with start time
        // 0 opens the picker at the Unix epoch.
        new com.github.jjobes.slidedatetimepicker.e.a_2(getSupportFragmentManager()).a(listener)
                .a(new Date(startTime * 1000)).b(new Date())
                .a(false).c(true)
                .a(getResources().getColor(R.color.main_green)).a()
                .a();
    }

    private boolean allLessonsScheduled() {
        for (Lesson lesson : lessons) {
            // A start time of 0 means the lesson has not been scheduled yet.
            if (lesson.getStartTime() == 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The result is returned and the page closed only when no lesson has a zero start time;
        // otherwise a prompt is shown and the page stays open.
        if (allLessonsScheduled()) {
            Intent intent = new Intent();
            intent.putExtra("result_lesson", lessons);
            intent.putExtra("result_class_id", classId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showTextRes(R.string.course_create_class_add_schedule_prompt);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the nav button, back returns RESULT_OK with the list even when some lessons have
        // no start time.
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
        // The back key is sent through onBackPressed so the result is set, and returning true
        // consumes the event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
