/*
 * Empty class holding no constants or members.
 */
package com.rendavel.rtc.rtc;

public class RTCConstants {
}
