/*
 * Final EGL subtype for API level 18, with a Context extending the base Context.
 */
package cn.obvalia.talk.module.classroom.rtc.zego.egl;

import android.annotation.TargetApi;

@TargetApi (18)
public final class EglBase14 extends EglBase
{
	public static class Context extends EglBase.Context{
	}
}
