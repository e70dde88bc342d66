/*
 * Java entry point that forwards its launch arguments unchanged to the companion launcher of
 * `OfficialCourseSelectTeacherNewActivity`.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.app.Activity;

import com.obvalia.model.ClassRoomUser;

public class OfficialCourseSelectTeacherActivity {

  public static void launch(Activity activity, ClassRoomUser user, long roleId, long levelId) {
    OfficialCourseSelectTeacherNewActivity.Companion.launch(activity, user, roleId, levelId);
  }
}
