/*
 * Shows a dialog listing the lessons of one class. The constructor creates the lesson list for the
 * class id and its adapter, then registers three view holders: a root view that is resized on each
 * list update, the list view bound to the adapter, and a close view. Tapping the root or the close
 * view dismisses the dialog and calls onChoose(false). show() displays the dialog and then
 * refreshes the list, which fires the resize; showDialog builds the dialog and shows it in one
 * call.
 */
package com.obvalia.course.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obvalia.course.R;
import com.obvalia.course.dialog.adapter.CourseClassLessonAdapter;
import com.obvalia.course.list.CourseClassLessonList;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.utils.AndroidPlatformUtil;

public class CourseClassDetailDialog extends RendaVelDialog {

    private final CourseClassLessonList lessonList;
    private final CourseClassLessonAdapter lessonAdapter;

    public CourseClassDetailDialog(
            Activity activity, long classId,
            final AlertDialogClickListener listener) {
        super(activity, R.layout.N);
        this.lessonList = new CourseClassLessonList(classId);
        this.lessonAdapter = new CourseClassLessonAdapter(activity, lessonList);
        this.addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.a) {
            /**
             * 条目超过5个时固定显示高度，否则高度自适应
             */
            private void applyLayout(View rootView, Activity activity, RendaVelDialog dialog,
                                     AlertDialogClickListener listener) {
                // Reuses existing layout params and falls back to 260dp wide and wrap height; for
                // example, 6 items give a fixed height of 290dp, while 5 or fewer wrap their
                // content.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                if (null == layoutParams) {
                    layoutParams = new FrameLayout.LayoutParams(
                            AndroidPlatformUtil.dpToPx(260, activity),
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                if (lessonList.itemCount() <= 5) {
                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = AndroidPlatformUtil.dpToPx(290, activity);
                }

                rootView.setLayoutParams(layoutParams);
                rootView.setOnClickListener(v -> {
                    dialog.dismiss(true);
                    if (listener != null) {
                        listener.onChoose(false);
                    }
                });
            }

            @Override
            public void onGetView(RendaVelDialog dialog, View rootView) {
                // Sizing waits for the list update callback because the item count is only known
                // after the refresh loads.
                lessonList.registerOnListUpdateListener(() -> applyLayout(rootView, activity, dialog, listener));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<ListView>(R.id.t0) {
            @Override
            public void onGetView(RendaVelDialog dialog, ListView rootView) {
                rootView.setAdapter(lessonAdapter);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.K) {
            @Override
            public void onGetView(RendaVelDialog dialog, View rootView) {
                rootView.setOnClickListener(v -> {
                    dialog.dismiss(true);
                    if (listener != null) {
                        listener.onChoose(false);
                    }
                });
            }
        }).setCancelAble(true);
    }

    public static CourseClassDetailDialog showDialog(Activity activity, long classId,
                                                     final AlertDialogClickListener listener) {

        CourseClassDetailDialog dialog = new CourseClassDetailDialog(activity,
                classId, listener);
        dialog.show();
        return dialog;
    }

    @Override
    public void show() {
        super.show();
        // The lesson fetch starts only after the dialog is shown; its update listener then applies
        // the layout.
        lessonList.refresh();
    }

    /**
     * Both dismiss paths in this dialog pass false for apply.
     */
    public interface AlertDialogClickListener {
        void onChoose(boolean apply);
    }
}
