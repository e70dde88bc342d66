/*
 * A dialog for setting a student's course level, built on RendaVelDialog with one view holder per
 * view id. The holders show the student's name, age and current level, and forward confirm and
 * level-row taps to a caller callback along with the level given at construction. The static
 * show() builds the dialog, shows it and returns it so the caller can dismiss it or act on it
 * later.
 */
package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SetCourseLevelDialog extends RendaVelDialog {

    /**
     * Both callbacks receive the dialog and the level passed at construction; this class dismisses
     * nothing, so closing is up to the implementer.
     */
    public interface OnButtonClick {
        public void onConfirm(RendaVelDialog dlg, ClassCourseLevel courseLevel);

        public void onLevelClick(RendaVelDialog dlg, ClassCourseLevel courseLevel);
    }

    /**
     * Holds the level given at construction and is passed unchanged to both callbacks.
     */
    private ClassCourseLevel courseLevel;
    /**
     * Captured when the tvLevel holder binds its view.
     */
    private TextView levelText;

    /**
     * Only registers holders; the base dialog binds them to the inflated layout when the dialog is
     * shown. Back and outside taps cancel the dialog.
     */
    public SetCourseLevelDialog(@NotNull Activity activity,
                                final String studentName,
                                final int age,
                                ClassCourseLevel inCourseLevel,
                                final OnButtonClick buttonClick) {
        super(activity, R.layout.dlg_course_level_set);
        courseLevel = inCourseLevel;
        insertViewHolder(new ViewHolder<TextView>(R.id.tvStudent) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                view.setText("Student: " + studentName);
            }
        });

        insertViewHolder(new ViewHolder<TextView>(R.id.tvAge) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                // Any age of 1 or less, such as 0 or -3, is shown as "1 year old".
                if (age > 1) {
                    view.setText("Age: " + age + " years old");
                } else {
                    view.setText("Age: 1 year old");
                }
            }
        });

        insertViewHolder(new ViewHolder<TextView>(R.id.tvLevel) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                levelText = view;
                // A null level leaves the level text empty.
                if (courseLevel != null) {
                    levelText.setText(courseLevel.getName());
                } else {
                    levelText.setText("");
                }
            }
        });

        insertViewHolder(new ViewHolder<View>(R.id.btnConfirm) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                // The dialog argument may be null per the bindView signature, and it is passed
                // as-is to the callback.
                view.setOnClickListener(v -> {
                    if (buttonClick != null) {
                        buttonClick.onConfirm(dialog, courseLevel);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        });

        insertViewHolder(new ViewHolder<View>(R.id.vgLevel) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                view.setOnClickListener(v -> {
                    if (buttonClick != null) {
                        buttonClick.onLevelClick(dialog, courseLevel);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        });

        setOutsideTouchable(true);
        setCancelable(true);
    }

    /**
     * Creates, shows and returns the dialog in one call.
     */
    public static SetCourseLevelDialog show(Activity activity,
                                            final String studentName,
                                            final int age,
                                            ClassCourseLevel courseLevel,
                                            final OnButtonClick buttonClick) {
        SetCourseLevelDialog dlg = new SetCourseLevelDialog(activity, studentName, age, courseLevel, buttonClick);
        dlg.show();
        return dlg;
    }

}
