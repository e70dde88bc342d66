/*
 * Runs renderer work behind one shared lock and tracks the current renderer id, its input mode and
 * a camera session count. switchRenderer records the target id and mode and then runs the action
 * while it holds the lock. runSynchronized runs an action under the same lock without changing any
 * state. A destroy event clears both the id and the mode, but only for the matching id. Pause and
 * resume events reset only the mode. Every read and write of the shared fields happens inside
 * synchronized(lock).
 */
package com.faceunity.runtime

import com.faceunity.BundleUtil

object FaceUnityRuntimeCoordinator {

    private val lock = Any()
    private var rendererId = 0
    private var inputMode = FaceUnityInputMode.UNKNOWN
    private var cameraSessionCount = 0

    private fun log(message: String) {
        BundleUtil.getInstance().reportSticker("FaceUnityRuntimeCoordinator: $message")
    }

    fun <T> runSynchronized(reason: String, action: () -> T): T {
        synchronized(lock) {
            return action()
        }
    }

    fun <T> switchRenderer(
        targetRendererId: Int,
        targetInputMode: FaceUnityInputMode,
        reason: String,
        action: () -> T
    ): T {
        synchronized(lock) {
            // An id of zero means there is no current renderer, so the first switch is not logged
            // as a replacement.
            if (rendererId != 0 && rendererId != targetRendererId) {
                log("renderer switch: $rendererId -> $targetRendererId, reason=$reason")
            }
            rendererId = targetRendererId
            inputMode = targetInputMode
            return action()
        }
    }

    fun onCameraSessionStart(reason: String) {
        synchronized(lock) {
            cameraSessionCount += 1
            log("camera session start: count=$cameraSessionCount, reason=$reason")
        }
    }

    fun onCameraSessionStop(reason: String) {
        synchronized(lock) {
            // The count is clamped at zero, so a stop that arrives when the count is already 0
            // leaves it at 0 instead of -1.
            cameraSessionCount = (cameraSessionCount - 1).coerceAtLeast(0)
            log("camera session stop: count=$cameraSessionCount, reason=$reason")
        }
    }

    fun onRendererDestroyed(targetRendererId: Int, reason: String) {
        synchronized(lock) {
            if (rendererId == targetRendererId) {
                rendererId = 0
                inputMode = FaceUnityInputMode.UNKNOWN
            }
            log("renderer destroyed: id=$targetRendererId, reason=$reason")
        }
    }

    fun onRendererPaused(targetRendererId: Int, reason: String) {
        synchronized(lock) {
            if (rendererId == targetRendererId) {
                inputMode = FaceUnityInputMode.UNKNOWN
            }
            log("renderer paused: id=$targetRendererId, reason=$reason")
        }
    }

    fun onRendererResumed(targetRendererId: Int, reason: String) {
        synchronized(lock) {
            if (rendererId == targetRendererId) {
                inputMode = FaceUnityInputMode.UNKNOWN
            }
            log("renderer resumed: id=$targetRendererId, reason=$reason")
        }
    }
}
