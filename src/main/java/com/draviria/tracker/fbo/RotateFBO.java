/*
 * Renders a texture off-screen. draw creates the framebuffer and filter when they are first
 * needed, draws into the framebuffer, restores the default framebuffer and the screen viewport,
 * and returns the off-screen texture id. glReadPixelsFBO reads the framebuffer contents back as
 * RGBA bytes.
 */
package com.draviria.tracker.fbo;

import android.content.Context;
import android.opengl.GLES20;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.sticker.utils.FTBitmapUtils;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.gles.FBO;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RotateFBO extends FBO {
    /**
     * Static, so the draw count is shared by all instances.
     */
    static int mFrame = 0;
    private ByteBuffer buf;
    FTBitmapUtils ftBitmapUtils = new FTBitmapUtils();

    public RotateFBO(int texture) {
        super(texture);
    }

    public void onCreate(Context context) {
    }

    public void onDestory() {
    }


    public int draw(int textureId, int width, int height, int frame) {

        // The framebuffer is created on the first draw and sized from that call's width and
        // height.
        if (mOffscreenTexture == 0) {
            prepareFramebuffer(width, height);
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);

        if (mFullScreen.getFilter() == null) {
            changeFilter(createFilter(mContext));
        }
        mFullScreen.getFilter().setTextureSize(width, height);
        //开始绘制
        mFullScreen.drawFrame(textureId, frame);

        mFrame++;

        //绑定屏幕
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Later drawing goes to the screen again and uses the full surface size.
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);

        return mOffscreenTexture;
    }


    /**
     * 从FBO中读出数据
     * @param width
     * @param height
     * @return
     */
    private byte[] glReadPixelsFBO(int width, int height){

        if (buf == null) {
            // Allocated once, at 4 bytes per pixel, from the first call's size; e.g. 720x1280
            // needs 3,686,400 bytes. Later calls reuse it.
            buf = ByteBuffer.allocateDirect(width * height * 4);
        }
        buf.order(ByteOrder.nativeOrder());
        ((Buffer) buf).position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, buf);
        OpenGlUtils.checkGlError("glReadPixels");

        ((Buffer) buf).rewind();

        if (Config.outPutTestBitmap) {
            ftBitmapUtils.saveBitmap(width, height, buf);
        }

        return buf.array();
    }



}
