/*
 * Overlay view placed directly in an activity's decor view rather than in a window dialog. Each
 * static helper finds the instance through `R.id.E2` and reuses it. `show` adds the view if it is
 * absent, then sets the name, age and listener; only `updateLevel` sets the level. The cancel and
 * confirm buttons pass the current level, which may still be null, to the listener. `dismiss` and
 * `dismissIfShowing` detach the view again.
 */
package com.rendavel.classroom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.R;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;

public class SetLevelDialog extends FrameLayout implements View.OnClickListener {
  private TextView levelText;
  private TextView nameText;
  private TextView ageText;
  /**
   * Null until `updateLevel` supplies a level. It is passed to the listener as is.
   */
  private ClassCourseLevel level;

  private OnButtonClick buttonClickListener;

  public interface OnButtonClick {
    void onConfirm(ClassCourseLevel level);
    void onCancel(ClassCourseLevel level);
  }

  public SetLevelDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SetLevelDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Removes the view only while it is visible. A hidden instance stays attached, so later lookups
   * by id still find it.
   */
  private void removeFromParent() {
    if (getVisibility() == View.VISIBLE) {
      ViewGroup viewGroup = (ViewGroup) getParent();
      if (viewGroup != null) {
        viewGroup.removeView(this);
      }
    }
  }

  public static void dismiss(Activity activity) {
    FrameLayout topView = (FrameLayout) activity.getWindow().getDecorView();
    SetLevelDialog dialog = topView.findViewById(R.id.E2);
    if (dialog != null) {
      dialog.removeFromParent();
    }
  }

  /**
   * Returns true whenever an instance is found, even if `removeFromParent` left it attached
   * because it was not visible.
   */
  public static boolean dismissIfShowing(Activity activity) {
    FrameLayout topView = (FrameLayout) activity.getWindow().getDecorView();
    SetLevelDialog dialog = topView.findViewById(R.id.E2);
    if (dialog != null) {
      dialog.removeFromParent();
      return true;
    }
    return false;
  }

  public static void updateLevel(Activity activity, ClassCourseLevel level) {
    FrameLayout topView = (FrameLayout) activity.getWindow().getDecorView();
    SetLevelDialog dialog = topView.findViewById(R.id.E2);
    if (dialog != null) {
      dialog.setLevel(level);
    }
  }

  /**
   * Later lookups cast the view with id `R.id.E2` to `SetLevelDialog`, so that id must belong to
   * the root of `R.layout.w`. The view is inflated without attaching and then added once, so
   * repeated calls reuse the same instance.
   */
  public static SetLevelDialog show(Activity activity, String name, int age, OnButtonClick onButtonClick) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    FrameLayout topView = (FrameLayout) activity.getWindow().getDecorView();
    SetLevelDialog dialog = topView.findViewById(R.id.E2);
    if (dialog == null) {
      dialog = (SetLevelDialog) inflater.inflate(R.layout.w, topView, false);
      topView.addView(dialog);
    }
    // `show` does not reset the level, so a reused instance keeps the level from its last
    // `updateLevel`.
    dialog.setAge(age);
    dialog.setName(name);
    dialog.setOnButtonClickListener(onButtonClick);
    return dialog;
  }

  @SuppressLint("SetTextI18n")
  private void setName(String name) {
    nameText.setText("Student: " + name);
  }

  @SuppressLint("SetTextI18n")
  private void setAge(int age) {
    // An age of 1 or less, including 0 and negative values, shows "Age: 1 year old". An age of 5
    // shows "Age: 5 years old".
    if (age > 1) {
      ageText.setText("Age: " + age + " years old");
    } else {
      ageText.setText("Age: 1 year old");
    }
  }

  private void setLevel(ClassCourseLevel level) {
    this.level = level;
    if (this.level != null) {
      levelText.setText(this.level.getName());
    } else {
      // A null level blanks the label instead of calling `getName`.
      levelText.setText("");
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The text fields are only assigned here, after inflation finishes, and `setName`, `setAge`
    // and `setLevel` depend on them being set.
    ageText = findViewById(R.id.D1);
    levelText = findViewById(R.id.b2);
    nameText = findViewById(R.id.f2);
    findViewById(R.id.h).setOnClickListener(this);
    findViewById(R.id.r2).setOnClickListener(this);
  }

  public void setOnButtonClickListener(OnButtonClick buttonClickListener) {
    this.buttonClickListener = buttonClickListener;
  }

  @Override
  public void onClick(View v) {
    // Both buttons share this listener, so the view id decides which callback runs. Clicks are
    // dropped if no listener has been set.
    int id = v.getId();
    if (R.id.h == id) {
      if (buttonClickListener != null) {
        buttonClickListener.onCancel(level);
      }
    } else if (R.id.r2 == id) {
      if (buttonClickListener != null) {
        buttonClickListener.onConfirm(level);
      }
    }
  }
}
