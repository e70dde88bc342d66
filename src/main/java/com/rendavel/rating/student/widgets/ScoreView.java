/*
 * Shows a teacher's display name next to a DoRatingStarView. setTeacher fills both views from a
 * ScoreTeacher and sets whether the stars accept taps. The getters read back the stored teacher
 * and the current star rating. Each constructor inflates the layout before getViews looks up the
 * children, and setTeacher and getScore depend on that order.
 */
package com.rendavel.rating.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendavel.rating.R;
import com.obvalia.account.profile.ScoreTeacher;

public class ScoreView extends FrameLayout {

  private TextView nameView;
  private DoRatingStarView ratingView;
  private ScoreTeacher teacher;

  public ScoreView(Context context) {
    this(context, null);
  }

  public ScoreView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScoreView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflateLayout(context, attrs);
    getViews();
  }

  protected void inflateLayout(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.q, this);
  }

  /**
   * Returns null until setTeacher has been given a non-null teacher.
   */
  public String getTeacherTitle() {
    return teacher != null ? teacher.getKey() : null;
  }

  public String getTeacherName() {
    return teacher != null ? teacher.getDisplayName() : null;
  }

  /**
   * Reflects taps made after setTeacher, because the star view keeps the latest rating itself.
   */
  public double getScore() {
    return ratingView.getRating();
  }

  public void setTeacher(ScoreTeacher teacher, boolean canModify) {
    // A null teacher leaves the earlier teacher, name and stars unchanged.
    if(teacher == null){
      return;
    }
    this.teacher = teacher;
    nameView.setText(teacher.getDisplayName());
    ratingView.setRating(teacher.getScore());
    ratingView.setCanModify(canModify);
  }

  protected void getViews() {
    nameView = findViewById(R.id.D0);
    ratingView = findViewById(R.id.F0);
  }
}
