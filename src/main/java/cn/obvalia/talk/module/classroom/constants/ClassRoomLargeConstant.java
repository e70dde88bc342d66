/*
 * Declares a source-only annotation with no elements, which the compiler discards.
 */
package cn.obvalia.talk.module.classroom.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClassRoomLargeConstant {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LargeGroupUserViewShape {
    }


}
