/*
 * Selects how captured frames are handed out: byte arrays, buffers or textures.
 */
package com.rendavel.rtc.camerakit.capture;

/**
 * 输入buffer类型支持
 *
 */

public enum BufferType {

    BYTE,
    BUFFER,
    TEXTURE

}
