/*
 * Declares an interface with no members: no constants and no methods.
 */
package cn.obvalia.talk.module.classroom.rtc;

public interface CollectDataConstant {
}
