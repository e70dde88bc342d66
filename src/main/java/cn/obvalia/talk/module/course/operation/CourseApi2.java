package cn.obvalia.talk.module.course.operation;

import com.obvalia.talk.profile.account.CustomerAccountProfile;

/**
 * Tells whether the signed-in student has bought a course, from the loaded profile's
 * "curriculumbuy" count.
 */
public class CourseApi2 {

    public interface CourseListener {
        void onResult(boolean result);
    }

    public static void check(CourseListener listener) {
        listener.onResult(CustomerAccountProfile.getInstance().getCurriculumBuyCount() > 0);
    }
}
