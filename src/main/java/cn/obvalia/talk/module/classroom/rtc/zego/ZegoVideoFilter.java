/*
 * Sits in ZEGO's external video filter chain. When a beauty renderer is set and ready, it redraws
 * each incoming texture through the renderer into an offscreen texture, which is passed on to the
 * Client; otherwise frames go through unchanged. allocateAndStart stores the Client and resets the
 * cached size, and onProcessCallback runs per frame. stopAndDeAllocate deletes the GL objects and
 * destroys the Client. release drops the renderer and re-arms the first-frame callback.
 */
package cn.obvalia.talk.module.classroom.rtc.zego;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import cn.obvalia.talk.module.classroom.rtc.OnFirstLocalVideoFrameCallback;
import cn.obvalia.talk.module.classroom.rtc.zego.egl.GlRectDrawer;
import cn.obvalia.talk.module.classroom.rtc.zego.egl.GlUtil;

import com.faceunity.render.FURenderer;

import java.nio.ByteBuffer;

public class ZegoVideoFilter extends com.zego.zegoavkit2.videofilter.ZegoVideoFilter {

  private int textureId;
  private int frameWidth;
  private int frameHeight;
  private int framebuffer;
  private GlRectDrawer rectDrawer;
  private Client client;
  private FURenderer beautyRenderer;
  private OnFirstLocalVideoFrameCallback firstFrameCallback;
  private boolean firstFrameSent;

  private float[] identityMatrix = {
      1.0f, 0.0f, 0.0f, 0.0f,
      0.0f, 1.0f, 0.0f, 0.0f,
      0.0f, 0.0f, 1.0f, 0.0f,
      0.0f, 0.0f, 0.0f, 1.0f,
  };

  public ZegoVideoFilter() {

  }

  /**
   * Calls T() on the renderer before dropping it, and clears firstFrameSent so the next processed
   * frame notifies a newly set callback again.
   */
  void release() {
    if (beautyRenderer != null) {
      beautyRenderer.T();
      beautyRenderer = null;
    }

    firstFrameCallback = null;
    firstFrameSent = false;
  }

  @Override
  protected int supportBufferType() {
    return 32;
  }

  @Override
  protected void allocateAndStart(Client Client) {
    client = Client;

    // Zero sizes force the first frame into the resize branch, which deletes any leftover texture
    // or framebuffer.
    frameWidth = 0;
    frameHeight = 0;

    if (rectDrawer == null) {
      rectDrawer = new GlRectDrawer();
    }
  }

  @Override
  protected void stopAndDeAllocate() {
    if (textureId != 0) {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      textureId = 0;
    }

    if (framebuffer != 0) {
      GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
      framebuffer = 0;
    }

    if (rectDrawer != null) {
      rectDrawer.release();
      rectDrawer = null;
    }

    client.destroy();
    client = null;
  }

  public void setRenderer(FURenderer renderer) {
    beautyRenderer = renderer;
  }

  @Override
  protected SurfaceTexture getSurfaceTexture() {
    return null;
  }

  @Override
  protected int dequeueInputBuffer(int size, int buffer, int minVideoBuf) {
    return 0;
  }

  @Override
  protected void queueInputBuffer(int i, int i1, int i2, int i3, long l) {

  }

  @Override
  protected ByteBuffer getInputBuffer(int i) {
    return null;
  }

  void setFirstFrameCallback(OnFirstLocalVideoFrameCallback callback) {
    firstFrameCallback = callback;
  }

  @Override
  protected void onProcessCallback(int texture, int width, int height, long timeStamp) {
    // Fires once, with the first frame's size, until release resets firstFrameSent.
    if (!firstFrameSent && firstFrameCallback != null) {
      firstFrameCallback.onFirstLocalVideoFrame(width, height);
      firstFrameSent = true;
    }

    // f0() is called while c0() is false. The processing branch below runs only once c0() reports
    // true, so until then frames pass through unchanged.
    if (beautyRenderer != null && !beautyRenderer.c0()) {
      beautyRenderer.f0();
    }

    if (beautyRenderer != null && beautyRenderer.c0()) {
      // A size change drops the old texture and framebuffer so they are rebuilt below at the new
      // width and height.
      if (frameWidth != width || frameHeight != height) {
        if (textureId != 0) {
          GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
          textureId = 0;
        }

        if (framebuffer != 0) {
          GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
          framebuffer = 0;
        }

        frameWidth = width;
        frameHeight = height;
      }

      // Allocates an empty RGBA texture of the frame size on texture unit 1 and passes it to
      // GlUtil.generateFrameBuffer. On later frames the existing framebuffer is bound again
      // instead.
      if (textureId == 0) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        framebuffer = GlUtil.generateFrameBuffer(textureId);
      } else {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
      }

      int newTexId = beautyRenderer.i0(texture, width, height);

      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      // Draw the processed texture into the currently bound framebuffer
      rectDrawer.drawRgb(newTexId, identityMatrix, width, height,
          0, 0, width, height);

      // Downstream receives the offscreen texture drawn above, not the texture returned by i0().
      client.onProcessCallback(textureId, width, height, timeStamp);
    } else {
      client.onProcessCallback(texture, width, height, timeStamp);
    }
  }
}
