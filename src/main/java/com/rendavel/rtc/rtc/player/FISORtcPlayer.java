package com.rendavel.rtc.rtc.player;

/**
 * Empty class with no members.
 */
class FISORtcPlayer {
}
