package com.obvalia.log.model

/**
 * 设备配置
 */
data class DeviceConfig(
    val deviceId: String,
    val phoneDeviceID: String,
    val macAddress: String,
    val netType: String,
    val imsi: String,
)
