/*
 * Declares an empty singleton object with no state or functions.
 */
package cn.obvalia.common.advertise

object ClassGiftDataUtil {
}
