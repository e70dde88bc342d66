/*
 * Declares an empty generic interface bounded by ClassRoomCommonView, with no methods.
 */
package cn.obvalia.talk.module.classroom.bridge.largegroup;

import com.rendavel.classroom.base.widgets.ClassRoomCommonView;

public interface UserViewInterface<T extends ClassRoomCommonView> {
}
