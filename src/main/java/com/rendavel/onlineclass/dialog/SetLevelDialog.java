/*
 * An overlay FrameLayout that the static helpers attach to, find in and remove from the activity's
 * decor view by the id R.id.z0, so showDialog reuses the overlay it finds there. It shows a
 * student's name and age and a course level, and passes the stored level to an OnButtonClick
 * listener on cancel or confirm. Its text views are bound in onFinishInflate, so instances must
 * come from the layout inflater before any setter runs. The click handler does not detach the
 * overlay; that is left to dismiss or dismissIfShowing.
 */
package com.rendavel.onlineclass.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvalia.talk.module.classroom.classroom.R;

import com.obvalia.talk.baseservice.course.ClassCourseLevel;

public class SetLevelDialog extends FrameLayout implements View.OnClickListener {

    private TextView ageView;
    private TextView levelView;
    private TextView nameView;
    private ClassCourseLevel level;
    private OnButtonClick buttonClickListener;

    public SetLevelDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetLevelDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any age of 1 or less, including 0 or negatives, shows the singular text; 5 shows "Age: 5
     * years old".
     */
    @SuppressLint("SetTextI18n")
    private void setAge(int age) {
        if (age > 1) {
            ageView.setText("Age: " + age + " years old");
        } else {
            ageView.setText("Age: 1 year old");
        }
    }

    @SuppressLint("SetTextI18n")
    private void setName(String name) {
        nameView.setText("Student: " + name);
    }

    /**
     * The stored level, including null, is what onClick passes to the listener; a dialog reused by
     * showDialog keeps its earlier level until updateLevel replaces it.
     */
    private void setLevel(ClassCourseLevel level) {
        this.level = level;
        if (level != null) {
            levelView.setText(level.getName());
        } else {
            levelView.setText("");
        }
    }

    /**
     * Only a visible overlay is detached; one that is GONE or INVISIBLE stays in the decor view
     * and is still found by R.id.z0.
     */
    private void removeFromParent() {
        if (getVisibility() == View.VISIBLE) {
            ViewGroup decorView = (ViewGroup) getParent();
            if (decorView != null) {
                decorView.removeView(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener both buttons do nothing, and neither one detaches the overlay.
        if (R.id.e == id) {
            if (buttonClickListener != null) {
                buttonClickListener.onCancelClick(level);
            }
        } else if (R.id.w0 == id) {
            if (buttonClickListener != null) {
                buttonClickListener.onConfirmClick(level);
            }
        }
    }

    public static void dismiss(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetLevelDialog dialog = decorView.findViewById(R.id.z0);
        if (dialog != null) {
            dialog.removeFromParent();
        }
    }

    /**
     * Returns true whenever an overlay with R.id.z0 exists, even if removeFromParent left it in
     * place because it was not visible.
     */
    public static boolean dismissIfShowing(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetLevelDialog dialog = decorView.findViewById(R.id.z0);
        if (dialog != null) {
            dialog.removeFromParent();
        }
        return dialog != null;
    }

    /**
     * The root of R.layout.g must be a SetLevelDialog carrying the id R.id.z0, or the cast fails
     * or later lookups miss it and each call adds another overlay. Added last to the decor
     * FrameLayout, it draws above the existing content.
     */
    public static SetLevelDialog showDialog(Activity activity, String name, int age, OnButtonClick listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetLevelDialog dialog = (SetLevelDialog) decorView.findViewById(R.id.z0);
        if (dialog == null) {
            dialog = (SetLevelDialog) inflater.inflate(R.layout.g, decorView, false);
            decorView.addView(dialog);
        }
        dialog.setAge(age);
        dialog.setName(name);
        dialog.setOnButtonClickListener(listener);
        return dialog;
    }

    /**
     * Does nothing when no overlay is attached, so it only takes effect after showDialog.
     */
    public static void updateLevel(Activity activity, ClassCourseLevel level) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetLevelDialog dialog = decorView.findViewById(R.id.z0);
        if (dialog != null) {
            dialog.setLevel(level);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ageView = (TextView) findViewById(R.id.X);
        levelView = (TextView) findViewById(R.id.m0);
        nameView = (TextView) findViewById(R.id.p0);
        findViewById(R.id.e).setOnClickListener(this);
        findViewById(R.id.w0).setOnClickListener(this);
    }

    public void setOnButtonClickListener(OnButtonClick listener) {
        this.buttonClickListener = listener;
    }

    public interface OnButtonClick {
        void onCancelClick(ClassCourseLevel level);

        void onConfirmClick(ClassCourseLevel level);
    }
}
