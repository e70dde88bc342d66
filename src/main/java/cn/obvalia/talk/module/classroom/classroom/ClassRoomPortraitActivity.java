/*
 * Declares a subclass of ClassRoomNewActivity that adds no members and inherits its behaviour
 * unchanged.
 */
package cn.obvalia.talk.module.classroom.classroom;

public class ClassRoomPortraitActivity extends ClassRoomNewActivity {

}
