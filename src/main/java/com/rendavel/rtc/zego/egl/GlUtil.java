/*
 * Holds a shared 4x4 identity matrix and builds direct, native-order float buffers from arrays.
 */
package com.rendavel.rtc.zego.egl;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL辅助方法。
 */
public class GlUtil {
    /**
     * 单位矩阵4x4。
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    // 创建一个FloatBuffer并填充。
    public static FloatBuffer createFloatBuffer(float[] data) {
        // Four bytes per float. Direct native-order memory can be read by native OpenGL calls.
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = bb.asFloatBuffer();
        floatBuffer.put(data);
        // Rewinds to 0, because put leaves the position at the end.
        floatBuffer.position(0);
        return floatBuffer;
    }

}
