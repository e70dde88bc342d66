/*
 * Declares an empty singleton object with no members or behavior.
 */
package cn.obvalia.junior.afterclass

object Constants
