/*
 * A dialog showing a student's name, age and current course level, with two buttons. Each click
 * passes the dialog and the level to OnButtonClick. The constructor chains one view holder per
 * view id and makes the dialog cancelable. showDialog builds and shows it in one step. The level
 * is fixed at construction, so both buttons always report that same value.
 */
package com.jalroria.classroom.old.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalroria.classroom.R;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

public class SetCourseLevelDialog extends RendaVelDialog {
    /**
     * Set only in the constructor. The button callbacks read this value, so the listener always
     * receives what was passed in.
     */
    private ClassCourseLevel courseLevel;
    /**
     * Captured when the level holder binds its view, and null until then.
     */
    private TextView levelView;

    public interface OnButtonClick {
        void onFirstClick(RendaVelDialog dialog, ClassCourseLevel courseLevel);
        void onSecondClick(RendaVelDialog dialog, ClassCourseLevel courseLevel);
    }

    public SetCourseLevelDialog(Activity activity, String name, int age, ClassCourseLevel courseLevel, OnButtonClick listener) {
        super(activity, R.layout.k);
        this.courseLevel = courseLevel;
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.g1) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                view.setText("Student: " + name);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.P0) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                // Any age of 1 or less, including 0 or a negative value, shows "1 year old". Age 5
                // gives "Age: 5 years old".
                if (age > 1) {
                    view.setText("Age: " + age + " years old");
                } else {
                    view.setText("Age: 1 year old");
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.c1) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                levelView = view;
                // A null level shows empty text instead of failing on getName().
                if (courseLevel != null) {
                    levelView.setText(courseLevel.getName());
                } else {
                    levelView.setText("");
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.f) {
            @Override
            public void onGetView(RendaVelDialog dialog, View view) {
                // With a null listener the click does nothing. The holder never dismisses the
                // dialog, so closing it after a click is up to the listener.
                view.setOnClickListener(v -> notifyFirstClick(listener, dialog, v));
            }

            private void notifyFirstClick(OnButtonClick listener, RendaVelDialog dialog, View view) {
                if (listener != null) {
                    listener.onFirstClick(dialog, courseLevel);
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.p1) {
            @Override
            public void onGetView(RendaVelDialog dialog, View view) {
                view.setOnClickListener(v -> notifySecondClick(listener, dialog, v));
            }

            private void notifySecondClick(OnButtonClick listener, RendaVelDialog dialog, View v) {
                if (listener != null) {
                    listener.onSecondClick(dialog, courseLevel);
                }
            }
        }).setCancelableOutSide(true)
                .setCancelAble(true);
    }

    /**
     * Returns the shown dialog so the caller can keep a reference to it, for example to dismiss it
     * later.
     */
    public static SetCourseLevelDialog showDialog(Activity activity, String name, int age, ClassCourseLevel courseLevel, OnButtonClick listener) {
        SetCourseLevelDialog setCourseLevelDialog = new SetCourseLevelDialog(activity, name, age, courseLevel, listener);
        setCourseLevelDialog.show();
        return setCourseLevelDialog;
    }
}
