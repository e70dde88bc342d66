/*
 * Single hook that shows a class reminder from an id, title, tips and text, and returns a boolean.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

/**
 * 上课提醒的回调
 */
public interface RemindClassCallback {

    boolean remindClass(long id, String title, String tips, String text);

}
