/*
 * Two enums pairing buffer kinds and pixel formats with the integer codes written beside them.
 */
package com.rendavel.rtc.agora.videosource;

public class MediaIO {
    public enum BufferType {
        /** ByteBuffer*/
        BYTE_BUFFER(1),
        /** byte[] array*/
        BYTE_ARRAY(2),
        /** Texture*/
        TEXTURE(3);

        /**
         * Package-private with no getter, so only code in this package reads BufferType's code;
         * PixelFormat exposes its code through getValue.
         */
        final int value;

        BufferType(int value) {
            this.value = value;
        }
    }

    public enum PixelFormat {
        /** 1: YUV 420 buffer */
        I420(1),
        /** 3: NV21 */
        NV21(3),
        /** 4: RGBA */
        RGBA(4),
        /** 10: GL_TEXTURE_2D texture */
        TEXTURE_2D(10),
        /** 11: GL_TEXTURE_OES texture */
        TEXTURE_OES(11);

        final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
