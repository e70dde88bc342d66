/*
 * Declares an empty public class that has no fields or methods.
 */
package com.rendavel.rtc.rtc.utils;

public class EffectIdCreator {
}
