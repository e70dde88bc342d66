/*
 * Declares an empty interface that has no members to implement.
 */
package com.rendavel.video.callback

interface CameraStatusWrapper
