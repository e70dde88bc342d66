package com.rendavel.rtc.camerakit.callback

/**
 * Empty interface in the camera callback package; it declares no members.
 */
interface CameraStatusWrapper
