/*
 * Lists a class's lessons and lets the user pick a start time for each. Each pick is sent to the
 * server. Only on success does the adapter write the new begin and end into the lesson list, which
 * this screen and the adapter share. The right nav button returns the lessons and class id only
 * when every lesson has a non-zero start. Back navigation returns them in any state. The class
 * name can be renamed through an input dialog. The static start method fetches the lessons first
 * when the caller has none.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.base.Lesson;
import com.obvalia.course.databinding.ActivityCreateCourseClassLessonTimeBinding;
import com.obvalia.course.list.CourseClassLessonList;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.picker.configure.PickerOptions;
import com.obvalia.picker.dialog.DateTimeDialog;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.ArrayList;
import java.util.Date;

public class CreateCourseClassLessonTimeActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCreateCourseClassLessonTimeBinding> implements CreateCourseClassLessonTimeAdapter.OnLessonItemClick {
    /**
     * This is the same list object the adapter holds. Updates through updateLessonTime therefore
     * show up in the returned result.
     */
    private ArrayList lessons;
    private long classId;
    private CreateCourseClassLessonTimeAdapter adapter;
    private int duration;
    private long courseId;

    /**
     * Without lessons, the screen opens only after the query succeeds with at least one item.
     * Otherwise the progress HUD is dismissed and nothing opens.
     */
    public static void start(Activity activity, long courseId, long classId, String className,
                             int duration, ArrayList lessons, int requestCode) {
        Intent intent = new Intent(activity, CreateCourseClassLessonTimeActivity.class);
        intent.putExtra("class_name", className);
        intent.putExtra("course_id", courseId);
        intent.putExtra("class_id", classId);
        intent.putExtra("lesson_duration", duration);

        if (lessons == null) {
            CourseClassLessonList lessonList = new CourseClassLessonList(classId);
            int OneTimesCount = 50;
            lessonList.setLimit(OneTimesCount);
            XCProgressHUD.show(activity);
            lessonList.registerOnQueryFinishListener((success, hasMore, message) -> {
                XCProgressHUD.dismiss(activity);
                if (success && lessonList.itemCount() > 0) {
                    ArrayList<Lesson> tempList = new ArrayList<>();
                    for (int i = 0; i < lessonList.itemCount(); ++i) {
                        tempList.add(lessonList.itemAt(i));
                    }
                    // The queried lessons are copied into an ArrayList to be put as the "lessons"
                    // extra.
                    intent.putExtra("lessons", tempList);
                    activity.startActivityForResult(intent, requestCode);
                }
            });
            lessonList.refresh();
        } else {
            intent.putExtra("lessons", lessons);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.r;
    }

    @Override
    protected boolean initData() {
        // The other extras are read only when the list is non-empty. In that case the method
        // returns true.
        lessons = (ArrayList) this.getIntent().getSerializableExtra("lessons");
        if (null != lessons && !lessons.isEmpty()) {
            // A missing duration defaults to 0, which makes each lesson's end equal to its start.
            duration = getIntent().getIntExtra("lesson_duration", 0);
            courseId = getIntent().getLongExtra("course_id", 0);
            classId = getIntent().getLongExtra("class_id", 0);
            return true;
        }
        return false;
    }

    @Override
    protected void initViews() {
        String className = getIntent().getStringExtra("class_name");
        mBindingView.tvClassName.setText(className);
        // The dialog is prefilled with the name from the intent.
        mBindingView.tvClassName.setOnClickListener(view -> showRenameDialog(className, view));
        adapter = new CreateCourseClassLessonTimeAdapter(this, lessons, this);
        mBindingView.lvLessons.setAdapter(adapter);
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // The result is set even if some lessons still have no start time.
        if (lessons != null) {
            Intent intent = new Intent();
            intent.putExtra("result_lesson", lessons);
            intent.putExtra("result_class_id", classId);
            setResult(Activity.RESULT_OK, intent);
        }
        return false;
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (hasAllTimes()) {
            Intent intent = new Intent();
            intent.putExtra("result_lesson", lessons);
            intent.putExtra("result_class_id", classId);
            setResult(Activity.RESULT_OK, intent);

            finish();
        } else {
            RendavelToastUtils.INSTANCE.showLongRes(R.string.D0);
        }
    }

    /**
     * A begin time of 0 marks an unset lesson. An empty list returns true.
     */
    private boolean hasAllTimes() {
        for (Lesson lesson : (ArrayList<Lesson>) lessons) {
            if (lesson.getBeginTs() == 0) {
                return false;
            }
        }

        return true;
    }

    private void showRenameDialog(final String name, View view) {
        // The dialog passes its confirm flag and text to renameClass. Only a confirmed, non-empty
        // name is sent.
        SDInputAlertDlg dlg = SDInputAlertDlg.show(getString(R.string.A0), name, this, (confirm, text) -> {
            renameClass(confirm, text);
        });

        dlg.setSingleLine(true);
    }

    /**
     * On success, only the header text changes. The intent's name is left as it was.
     */
    private void renameClass(final boolean confirm, final String newName) {
        if (confirm && !TextUtils.isEmpty(newName)) {
            CourseOperation.setCourseClassName(this, classId, newName, new CourseOperation.OnSetClassName() {
                @Override
                public void onSuccess() {
                    mBindingView.tvClassName.setText(newName);
                }

                @Override
                public void onFailure(final String msg) {
                    RendavelToastUtils.INSTANCE.showLongToast(msg);
                }
            });
        }
    }

    @Override
    public void onLessonTimeClick(final int index, final long beginTs) {
        DateTimeDialog.Builder builder = new DateTimeDialog.Builder(this);

        PickerOptions pickerOptions = new PickerOptions.Builder()
                .setSelectedDate(new Date(beginTs * 1000))
                .setStartDate(new Date())
                .setEndDate(new Date(System.currentTimeMillis() + 365L * 24L * 60L * 60L * 1000L)).setCenterLabel(false).setCyclic(true)
                .build();

        builder.setListener((date, v) -> {
                    setLessonTime(index, date, v);
                })
                .setOptions(pickerOptions)
                .setType(2).show16();
    }

    private void setLessonTime(final int index, final Date date, String time) {
        XCProgressHUD.show(CreateCourseClassLessonTimeActivity.this);
        final Lesson lesson = (Lesson) lessons.get(index);
        // Converts milliseconds to whole seconds. Any remainder is truncated.
        final long beginTs = date.getTime() / 1000;
        CourseOperation.setLessonTime(this, courseId, lesson.getLessonId(), beginTs, new CourseOperation.OnSetLessonTime() {
            @Override
            public void onFailure(String msg) {
                XCProgressHUD.dismiss(CreateCourseClassLessonTimeActivity.this);
                RendavelToastUtils.INSTANCE.showLongToast(msg);
            }

            @Override
            public void onSuccess() {
                // The list and rows change only after the server accepts the time. On failure the
                // lesson keeps its old values.
                adapter.updateLessonTime(index, beginTs, duration);
                XCProgressHUD.dismiss(CreateCourseClassLessonTimeActivity.this);
            }
        });
    }
}
