/*
 * Edits a schedule of lessons that all share one duration, in one of two modes chosen by the
 * caller. In root mode, lessons are added and changed in memory, and the whole list goes back to
 * the caller from the nav bar's right button. In edit mode, each change to an existing lesson is
 * sent through DirectBroadcastingApi and applied locally only when the call succeeds. The lessons
 * list is shared with LessonScheduleAdapter. editingLesson records which lesson a later a(Date,
 * String) call applies to, so it must be set, or cleared for a new lesson, before that call.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.AlertDlg;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.api.DirectBroadcastingApi;
import cn.obvalia.talk.module.directbroadcasting.model.DirectBroadcastingLesson;

import com.github.jjobes.slidedatetimepicker.d_2;
import com.github.jjobes.slidedatetimepicker.e.a_2;
import com.obvalia.utils.TimeUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SeriesDirectBroadcastingTimeScheduleActivity extends BaseActivity implements View.OnClickListener,
        LessonScheduleAdapter.LessonScheduleListener, d_2 {

    private LessonScheduleAdapter lessonAdapter;

    private Button addLessonButton;
    private TextView promptView;
    private ListView lessonListView;

    /**
     * The lesson length in seconds. a(Date, String) adds it straight to a start time in seconds to
     * get the end.
     */
    private int duration;
    private boolean isRootMode;
    private ArrayList<DirectBroadcastingLesson> lessons;

    /**
     * Null means the next chosen time creates a new lesson; otherwise it names the lesson whose
     * time and title will change.
     */
    private DirectBroadcastingLesson editingLesson;

    public static void start(Activity activity,
                             ArrayList<DirectBroadcastingLesson> lessons, int duration,
                             boolean isRootMode, int requestCode) {
        Intent intent = new Intent(activity, SeriesDirectBroadcastingTimeScheduleActivity.class);
        intent.putExtra("lessons", lessons);
        intent.putExtra("duration", duration);
        intent.putExtra("mode", isRootMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_series_direct_broadcasting_time_schedule;
    }

    @Override
    protected boolean initData() {
        lessons = (ArrayList<DirectBroadcastingLesson>) getIntent()
                .getSerializableExtra("lessons");
        duration = getIntent().getIntExtra("duration", 0);
        isRootMode = getIntent().getBooleanExtra("mode", false);

        // A zero duration, including a missing extra, makes initData report false. A missing
        // lesson list is replaced by an empty one only when the duration is valid.
        boolean ret = (duration != 0);
        if (ret) {
            if (null == lessons) {
                lessons = new ArrayList<>();
            }
        }

        return ret;
    }

    private boolean isRootMode() {
        return isRootMode;
    }

    @Override
    protected void getViews() {
        promptView = (TextView) findViewById(AppResources.Id.tvPrompt);
        addLessonButton = (Button) findViewById(AppResources.Id.btnAddLesson);
        lessonListView = (ListView) findViewById(AppResources.Id.lvLesson);
    }

    @Override
    protected void initViews() {
        promptView.setText(getString(AppResources.StringRes.time_zone_prompt, TimeUtils.getTimeZoneDesc()));

        lessonAdapter = new LessonScheduleAdapter(this,
                isRootMode() ? LessonScheduleAdapter.LessonScheduleMode.kRootMode : LessonScheduleAdapter.LessonScheduleMode.kEditMode, lessons);
        lessonListView.setAdapter(lessonAdapter);

        // Edit mode hides the add button, so in that mode only onEditLesson can set editingLesson.
        if (!isRootMode()) {
            addLessonButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void registerListeners() {
        addLessonButton.setOnClickListener(this);
        lessonAdapter.setLessonScheduleListener(this);
    }

    @Override
    public void onEditLesson(DirectBroadcastingLesson lesson) {
        // editingLesson is set first so that a later a(Date, String) call leaves this lesson out
        // of the conflict check and updates it. The stored start time is in seconds and is
        // multiplied by 1000L to build the Date, which keeps the product in long range.
        editingLesson = lesson;
        new a_2(getSupportFragmentManager())
                .a(this)
                .a(new Date(editingLesson.getStartTime() * 1000L))
                .b(new Date())
                .a(false)
                .a(getString(AppResources.StringRes.live_schedule_time_dialog_hint))
                .b(lesson.getTitle())
                .a(getResources().getColor(AppResources.Color2.main_green))
                .b(true).a().a();
    }

    @Override
    public void a(final Date date, final String title) {
        boolean ret = false;
        if (!(lessons == null || lessons.isEmpty())) {
            // reject a time whose start or end falls inside another lesson
            for (DirectBroadcastingLesson lesson : lessons) {
                if (lesson != editingLesson) {
                    // Times are compared in seconds. With a duration of 3600, a start of 10:00
                    // gives an end of 11:00, which lies inside an existing lesson from 10:30 to
                    // 11:30 and counts as a conflict. The bounds are inclusive, so starting
                    // exactly at another lesson's end also conflicts.
                    long start = date.getTime() / 1000;
                    long end = date.getTime() / 1000 + duration;
                    if ((start >= lesson.getStartTime() && start <= lesson.getEndTime()) || (end >= lesson.getStartTime() && end <= lesson.getEndTime())) {
                        ret = true;
                        // The message shows a 1-based position, so the lesson at index 2 is
                        // reported as 3. The dialog cannot be cancelled, and the loop stops at the
                        // first conflict, after which nothing is added, changed or sent.
                        AlertDlg.show(getString(AppResources.StringRes.live_schedule_conflict_tip,
                                lessons.indexOf(lesson) + 1), this, null).setCancelable(false);
                        break;
                    }
                }
            }
        }
        if (!ret) {
            if (isRootMode) {
                if (editingLesson == null) {
                    // A new lesson gets this screen's duration, and the list is re-sorted by
                    // DirectBroadcastingLesson's own ordering after the add.
                    lessons.add(new DirectBroadcastingLesson(title, date.getTime() / 1000, duration));
                    Collections.sort(lessons);
                } else {
                    editingLesson.setTitle(title);
                    editingLesson.setStartTime(date.getTime() / 1000);
                    // Clearing editingLesson here means the next chosen time creates a new lesson
                    // unless onEditLesson runs first.
                    editingLesson = null;
                }
                lessonAdapter.notifyDataSetChanged();
            } else {
                if (editingLesson != null) {
                    // The callback uses this captured reference because editingLesson can change
                    // if another edit starts before the response arrives.
                    final DirectBroadcastingLesson targetLesson = editingLesson;
                    DirectBroadcastingApi.updateLessonSchedule(editingLesson.getLiveId(), editingLesson.getLessonId(), date.getTime() / 1000,
                            title, new DirectBroadcastingApi.UpdateLessonListener() {
                                @Override
                                public void onSuccess(DirectBroadcastingLesson lesson) {
                                    targetLesson.setTitle(title);
                                    targetLesson.setStartTime(date.getTime() / 1000);
                                    lessonAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(String error) {
                                    ToastUtil.show(error);
                                }
                            });
                }
            }
        }
    }

    @Override
    public void a() {
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (AppResources.Id.btnAddLesson == id) {
            // Clearing editingLesson makes the chosen time create a new lesson rather than
            // overwrite the last edited one; the starting date is now.
            editingLesson = null;
            new a_2(getSupportFragmentManager())
                    .a(this)
                    .a(new Date())
                    .b(new Date())
                    .a(false)
                    .a(getResources().getColor(AppResources.Color2.main_green))
                    .b(true).a(getString(AppResources.StringRes.live_schedule_time_dialog_hint)).a().a();
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        // Only a non-empty list is returned, with RESULT_OK. Otherwise the activity finishes
        // without setting a result, which Android reports to the caller as RESULT_CANCELED.
        if (lessons.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("result_lessons", lessons);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }
}
