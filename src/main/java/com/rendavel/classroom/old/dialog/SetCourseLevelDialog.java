/*
 * A dialog that shows a student's name, age and a course level, and passes that level to an
 * OnButtonClick listener when the confirm or cancel view is clicked. Each text and button is bound
 * by a view holder registered on the base dialog in one chain in the constructor.
 * showCourseLevelDialog builds the dialog and shows it at once. Both cancel-by-back and
 * cancel-by-outside-touch are enabled on the base dialog.
 */
package com.rendavel.classroom.old.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rendavel.classroom.R;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

/**
 * 设置课程级别
 */
public class SetCourseLevelDialog extends RendaVelDialog {
    /**
     * Passed unchanged to both callbacks, and may be null.
     */
    private final ClassCourseLevel courseLevel;
    private TextView levelNameView;

    public SetCourseLevelDialog(Activity activity, String name,
                                int age, final ClassCourseLevel courseLevel,
                                final OnButtonClick listener) {
        super(activity, R.layout.m);
        this.courseLevel = courseLevel;

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.f2) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                view.setText("Student: " + name);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.D1) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                // Any age of 1 or less, including 0 or a negative value, shows the singular form.
                // Age 0 gives "Age: 1 year old" and age 5 gives "Age: 5 years old".
                if (age > 1) {
                    view.setText("Age: " + age + " years old");
                } else {
                    view.setText("Age: 1 year old");
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.b2) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                // The bound view is kept in a field. A null level shows empty text instead of a
                // name.
                levelNameView = view;
                if (courseLevel != null) {
                    levelNameView.setText(courseLevel.getName());
                } else {
                    levelNameView.setText("");
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.h) {
            // Nothing here dismisses the dialog; the listener receives it as an argument to do so.
            // A null listener makes the click do nothing.
            private void notifyConfirm(final OnButtonClick click, final RendaVelDialog dialog, final View view) {
                if (click != null) {
                    click.onConfirm(dialog, courseLevel);
                }
            }

            @Override
            public void onGetView(RendaVelDialog dialog, View view) {
                view.setOnClickListener(v -> notifyConfirm(listener, dialog, v));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.r2) {
            // Mirrors the confirm path, passing the same course level to onCancel.
            private void notifyCancel(final OnButtonClick click, final RendaVelDialog dialog, final View view) {
                if (click != null) {
                    click.onCancel(dialog, courseLevel);
                }
            }

            @Override
            public void onGetView(RendaVelDialog dialog, View view) {
                view.setOnClickListener(v -> notifyCancel(listener, dialog, v));
            }
        }).setCancelableOutSide(true).setCancelAble(true);
    }

    public static SetCourseLevelDialog showCourseLevelDialog(
            Activity activity,
            String name,
            int age,
            ClassCourseLevel classCourseLevel,
            final OnButtonClick listener) {
        SetCourseLevelDialog dialog = new SetCourseLevelDialog(activity, name, age, classCourseLevel, listener);
        dialog.show();
        return dialog;
    }


    /**
     * Both callbacks receive the course level given to the constructor, not a level chosen in the
     * dialog.
     */
    public interface OnButtonClick {
        void onConfirm(RendaVelDialog dialog, ClassCourseLevel classCourseGradeInfo);

        void onCancel(RendaVelDialog dialog, ClassCourseLevel classCourseGradeInfo);
    }
}
