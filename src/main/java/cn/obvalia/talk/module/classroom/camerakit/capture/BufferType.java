package cn.obvalia.talk.module.classroom.camerakit.capture;

/**
 * How frames reach the callback; only BYTE is delivered, the other two values are reported as
 * errors.
 */
public enum BufferType {
    BYTE,
    BUFFER,
    TEXTURE
}
