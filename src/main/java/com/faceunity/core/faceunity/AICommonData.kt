/*
 * Declares an empty singleton object that holds no state or members.
 */
package com.faceunity.core.faceunity

object AICommonData {}
