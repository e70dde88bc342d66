/*
 * Declares an empty class with no members or state.
 */
package com.rendavel.classroom.newroom.utils

class ScreenCaptureCompletion
