/*
 * Per-model rotation and camera angles, mutable for in-place updates.
 */
package com.rendavel.rtc.constants

internal data class DeviceAngle(val deviceModel: String, var rotationAngle: Int, var cameraAngle: Int)
