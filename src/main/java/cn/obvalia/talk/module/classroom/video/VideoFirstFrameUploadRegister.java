/*
 * Creates an unkept instance once, when the class is initialized.
 */
package cn.obvalia.talk.module.classroom.video;

public class VideoFirstFrameUploadRegister {
    static {
        new VideoFirstFrameUploadRegister();
    }
}
