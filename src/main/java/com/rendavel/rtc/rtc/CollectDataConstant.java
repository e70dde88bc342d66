/*
 * Empty interface declaring no constants or methods.
 */
package com.rendavel.rtc.rtc;

public interface CollectDataConstant {
}
