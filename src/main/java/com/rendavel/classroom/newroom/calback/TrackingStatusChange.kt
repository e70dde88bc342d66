package com.rendavel.classroom.newroom.calback

import androidx.lifecycle.LifecycleOwner

import com.rendavel.classroom.newroom.interfaces.IVideoFrameUploader
import com.rendavel.face.interfaces.ITrackingStatusChangedListener

/**
 * 功能：创建一个 ITrackingStatusChangedListener 对象，用于监听人脸跟踪状态的变化。
 * 参数：
 * - uploader: 通过 IVideoFrameUploader 接口处理视频帧的上传
 * - lifecycleOwner: 上传时使用的生命周期
 * 返回值：ITrackingStatusChangedListener?
 * 作用：创建一个监听器来处理跟踪状态变化，并根据视频帧数据进行相应的处理（判断状态、上传帧数据）
 */
fun createTrackingStatusListener(
    uploader: IVideoFrameUploader?,
    lifecycleOwner: LifecycleOwner
): ITrackingStatusChangedListener? = uploader?.let {
    // 使用了 Kotlin 的 let 扩展函数，这意味着代码块内的内容只有在 uploader 不为 null 时才会执行。
    // 如果 uploader 为 null，则整个 let 块会跳过执行并返回 null

    object : ITrackingStatusChangedListener {  // 这一行表示创建一个匿名内部类
        /**
         * Returns null when no uploader is given, so callers get no listener at all.
         */
        override fun isTrackingActive(): Boolean = uploader.isAvailable() // 启用判断

        /**
         * Each frame is forwarded unchanged with the lifecycle owner captured when the listener
         * was created.
         */
        override fun onTrackingFrame(index: Int, data: ByteArray, width: Int, height: Int, rotation: Boolean) =
            uploader.uploadFrame(
                lifecycleOwner,
                index,
                data,
                width,
                height,
                rotation
            )

        override fun isTrackingPaused(): Boolean = !uploader.shouldCheck() // 检查判断
    }
}
