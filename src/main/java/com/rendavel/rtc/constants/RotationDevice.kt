/*
 * Keeps rotation angles per device model in memory; getCurrentRotation looks up Build.MODEL and
 * falls back to 0 when no entry exists.
 */
package com.rendavel.rtc.constants

import android.os.Build

object RotationDevice {

    private val deviceAngles = hashMapOf<String, DeviceAngle>()

    fun getCurrentRotation(): Int {
        return deviceAngles[Build.MODEL]?.rotationAngle ?: 0
    }

    fun setDeviceAngle(deviceModel: String, rotationAngle: Int, cameraAngle: Int) {
        // An existing model's entry is updated in place; otherwise a new entry is added.
        deviceAngles[deviceModel]?.let {
            it.rotationAngle = rotationAngle
            it.cameraAngle = cameraAngle
        } ?: run {
            deviceAngles[deviceModel] = DeviceAngle(deviceModel, rotationAngle, cameraAngle)
        }
    }
}
