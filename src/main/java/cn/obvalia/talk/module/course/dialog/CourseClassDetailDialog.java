/*
 * Shows a full-screen overlay listing the lessons of one class, loaded by a ClassLessonsLoader
 * that also feeds a ClassDetailAdapter. show reuses an overlay already in the root activity by
 * changing its class id, or builds and attaches a new one; attach starts the load. After each data
 * change the dialog frame is resized, so short lists wrap their content and long ones get a fixed
 * height. Closing by button, by an outside press or by hide reports through CloseCallback.onClose.
 */
package cn.obvalia.talk.module.course.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.ui.ActivityHelper;
import cn.obvalia.talk.AppResources.Id;
import cn.obvalia.talk.AppResources.Layout;
import cn.obvalia.talk.module.course.model.list.ClassLessonsLoader;
import cn.obvalia.talk.module.course.detail.multiple.ordinary.ClassDetailAdapter;

import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;

public class CourseClassDetailDialog extends FrameLayout implements View.OnClickListener {

    public interface CloseCallback {
        void onClose(boolean join);
    }

    private ViewGroup parentView;
    private View dialogFrame;
    private ListView listView;
    private ClassDetailAdapter adapter;
    private CloseCallback callback;
    /**
     * Loader shared with the adapter; its listener resizes the frame after each change.
     */
    private ClassLessonsLoader classData;

    /**
     * Private, so instances come only from show. Nothing is loaded here; attach calls load when
     * the overlay is first shown.
     */
    private CourseClassDetailDialog(Activity activity, long classId,
                                    CloseCallback callback) {
        super(activity);
        LayoutInflater.from(activity).inflate(Layout.view_course_class_dialog, this);
        setId(Id.view_course_class_dialog);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parentView = findRootView(activity);
        dialogFrame = findViewById(Id.alertDlgFrame);
        listView = (ListView) findViewById(Id.lvLesson);
        findViewById(Id.imvClose).setOnClickListener(this);

        classData = new ClassLessonsLoader(classId);
        adapter = new ClassDetailAdapter(activity, classData);
        listView.setAdapter(adapter);
        classData.addListener(new DataChangeNotifier.DataChangeListener() {
            @Override
            public void onDataChanged() {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) dialogFrame.getLayoutParams();
                // Falls back to a frame 260dp wide with wrapped height if the layout gave it no
                // params.
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(DisplayUtils.dipToPx(260.0f, activity),
                            LayoutParams.WRAP_CONTENT);
                }
                // With up to five lessons the frame wraps its content. With six or more it is
                // fixed at 290dp, and the list scrolls inside it.
                if (classData.getCount() <= 5) {
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = DisplayUtils.dipToPx(290.0f, activity);
                }
                dialogFrame.setLayoutParams(layoutParams);
            }
        });

        this.callback = callback;
    }

    /**
     * An existing dialog only gets the new class id and keeps its original callback, so the
     * callback passed here is ignored in that case. When the root view is missing it logs and
     * returns null.
     */
    public static CourseClassDetailDialog show(Activity activity, long classId,
                                               CloseCallback callback) {
        Activity parent = ActivityHelper.getRootActivity(activity);
        CourseClassDetailDialog dialog;
        if (ActivityHelper.getRootView(parent) == null) {
            Logger.error("getRootView failed: " + parent.getLocalClassName());
            dialog = null;
        } else {
            dialog = findDialog(parent);
            if (dialog != null) {
                dialog.updateClassId(classId);
            } else {
                dialog = new CourseClassDetailDialog(parent,  classId, callback);
                dialog.attach();
            }
        }

        return dialog;
    }

    private static CourseClassDetailDialog findDialog(Activity activity) {
        ViewGroup rootView = findRootView(ActivityHelper.getRootActivity(activity));
        return null == rootView ? null : (CourseClassDetailDialog) rootView.findViewById(Id
                .view_course_class_dialog);
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(Id.rootView);
    }

    /**
     * Counts as closing without joining. Returns whether a visible dialog was closed.
     */
    public static boolean hide(Activity activity) {
        Activity parent = ActivityHelper.getRootActivity(activity);
        CourseClassDetailDialog dialog = findDialog(parent);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            if (null != dialog.callback) {
                dialog.callback.onClose(false);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        View root = findViewById(Id.alertDlgRoot);
        root.setBackgroundColor(color);
    }

    public boolean isShowing() {
        return VISIBLE == getVisibility();
    }

    /**
     * Acts only while hidden, and starts the lesson load before adding the view to the root.
     */
    public void attach() {
        if (GONE == getVisibility()) {
            setVisibility(VISIBLE);
            classData.load();
            parentView.addView(this);
        }
    }

    private void updateClassId(long classId) {
        classData.setClassId(classId);
    }

    /**
     * Only removes the view; the data listener added in the constructor stays on the loader.
     */
    public void dismiss() {
        if (VISIBLE == getVisibility()) {
            setVisibility(GONE);
            parentView.removeView(this);
        }
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.record(view);
        int id = view.getId();
        dismiss();
        if (null != callback) {
            if (Id.imvClose == id) {
                callback.onClose(false);
            } else if (Id.btnConfirm == id) {
                callback.onClose(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect voteListRect = new Rect();
            int ex = (int) event.getRawX();
            int ey = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(voteListRect);
            if (!voteListRect.contains(ex, ey)) {
                dismiss();
                if (null != callback) {
                    callback.onClose(false);
                }
            }
        }

        return true;
    }

}
