/*
 * Holds one shared integer constant that identifies a classroom type.
 */
package com.obvalia.intensive_reading.model;

public class ClassroomType {
    /**
     * 课后作业专用
     */
    public static final int CLASS_TYPE_HOMEWORK = 3;
}
