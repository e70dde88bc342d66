/*
 * Creates one instance, not kept, when the class is initialized.
 */
package cn.obvalia.talk.module.classroom.video;

public class VideoFirstFrameRegister {

    static {
        new VideoFirstFrameRegister();
    }
}
