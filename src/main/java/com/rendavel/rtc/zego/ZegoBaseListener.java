/*
 * Empty abstract class with no members or behavior of its own.
 */
package com.rendavel.rtc.zego;

public abstract class ZegoBaseListener {
}
