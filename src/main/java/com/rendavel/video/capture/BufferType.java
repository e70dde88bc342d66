package com.rendavel.video.capture;

/**
 * Form in which captured frames are passed on.
 */
public enum BufferType {

    // 数据byte[]
    BYTE,

    // 数据以Frame为包装出现,也接近byte[]
    BUFFER,

    // 数据以纹理出现
    TEXTURE
}
