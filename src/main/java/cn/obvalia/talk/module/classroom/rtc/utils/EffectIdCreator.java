/*
 * Declares an empty class with no fields or methods.
 */
package cn.obvalia.talk.module.classroom.rtc.utils;

public class EffectIdCreator {
}
