/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.rendavel.rtc.rtc.player;

public abstract class AbstractPlayer {
}
