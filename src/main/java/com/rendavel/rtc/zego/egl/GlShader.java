/*
 * Empty class with no members or behavior of its own.
 */
package com.rendavel.rtc.zego.egl;

public class GlShader {
}
