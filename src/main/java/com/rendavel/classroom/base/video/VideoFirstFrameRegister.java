/*
 * Creates one throwaway instance in its static initializer, which runs when the class is first
 * initialized.
 */
package com.rendavel.classroom.base.video;

public class VideoFirstFrameRegister {

    static {
        new VideoFirstFrameRegister();
    }

}
