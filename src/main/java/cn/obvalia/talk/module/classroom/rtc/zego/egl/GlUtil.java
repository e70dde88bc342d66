/*
 * Static OpenGL ES 2.0 helpers: a shared identity matrix, an error check, direct float buffers,
 * and texture and framebuffer creation. The GL helpers need a current GL context on the calling
 * thread, and they leave the objects they create bound.
 */
package cn.obvalia.talk.module.classroom.rtc.zego.egl;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class GlUtil
{

	private GlUtil()
	{
	}

	/**
	 * Filled with the identity matrix once, when the class loads; callers should not write to it.
	 */
	public static final float[] IDENTITY_MATRIX = new float[16];

	static {
		Matrix.setIdentityM( IDENTITY_MATRIX, 0 );
	}

	public static void checkGlError(String op)
	{
		int error;
		// Throws on the first pending error it finds, so any later queued errors stay unread.
		while ((error = glGetError()) != GL_NO_ERROR) {
			throw new RuntimeException(op + ": GLES20 error: " + error);
		}
	}

	public static FloatBuffer createFloatBuffer(float[] coords)
	{
		// Allocate a direct ByteBuffer, using 4 bytes per float, and copy coords into it.
		ByteBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4);
		// Native byte order matches what GL expects when it reads the vertex data directly.
		buffer.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = buffer.asFloatBuffer();
		// The put() call leaves the position at the end, so the next line rewinds it to 0 so that
		// GL reads from the first coordinate.
		floatBuffer.put(coords);
		((Buffer) floatBuffer).position(0);
		return floatBuffer;
	}

	public static int createFrameBuffer(int texId)
	{
		int[] framebuffers = new int[1];
		glGenFramebuffers(1, framebuffers, 0);
		int fboId = framebuffers[0];
		glBindFramebuffer(GL_FRAMEBUFFER, fboId);
		glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
				GL_TEXTURE_2D, texId, 0);
		int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
		// An incomplete framebuffer returns -1. In that case the framebuffer stays generated and
		// bound, and no GL error check is made.
		if (status != GL_FRAMEBUFFER_COMPLETE) {
			return -1;
		}
		checkGlError("generateFrameBuffer");
		return fboId;
	}

	public static int createTexture(int texType)
	{
		int[] textures = new int[1];
		glGenTextures(1, textures, 0);
		int texId = textures[0];
		// The texture is left bound to texType, so the parameter calls below apply to it. It uses
		// linear filtering and edge clamping on both axes.
		glBindTexture(texType, texId);
		glTexParameterf(texType, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		glTexParameterf(texType, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexParameterf(texType, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		glTexParameterf(texType, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		checkGlError("generateTexture");
		return texId;
	}

}
