/*
 * Declares ScreenCaptureCompletion as a bare class with no members.
 */
package com.jalroria.classroom.newroom.utils

class ScreenCaptureCompletion
