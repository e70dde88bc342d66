/*
 * Declares an empty package-private class with no members.
 */
package cn.obvalia.talk.module.classroom.rtc.player;

class FISORtcPlayer {
}
