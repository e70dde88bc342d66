/*
 * Empty class with no members; it defines no constants.
 */
package cn.obvalia.talk.module.classroom.constants;

public class ClassRoomConstant {
}
