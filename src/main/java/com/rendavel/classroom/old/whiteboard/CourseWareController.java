package com.rendavel.classroom.old.whiteboard;

/**
 * 课件控制器
 */
public interface CourseWareController {


    /**
     * @return 是否可互动
     */
    boolean isInteractive();

    /**
     * @return 是否只读
     */
    boolean isReadOnly();
}
