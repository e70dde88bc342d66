/*
 * Declares an empty abstract EGL base type with a nested, empty Context type.
 */
package cn.obvalia.talk.module.classroom.rtc.zego.egl;

public abstract class EglBase
{

	public static class Context
	{
    }

}
