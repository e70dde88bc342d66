package cn.obvalia.talk.module.classroom.bridge.largegroup;

import cn.obvalia.talk.module.classroom.widgets.ClassRoomCommonView;

/**
 * Marker interface with no members, bound to ClassRoomCommonView types.
 */
public interface UserViewInterface<T extends ClassRoomCommonView> {
}
