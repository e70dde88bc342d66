/*
 * Exposes one persisted flag stored under the has_concerned_moments key. Every read and write goes
 * directly to AppKeyValueStore.
 */
package cn.obvalia.moments.constants

import com.obvalia.utils.storage.AppKeyValueStore

object MomentsSPConstants {
    private const val ConcernedMoments = "has_concerned_moments"
    var hasConcernedMoments: Boolean
        get() {
            return AppKeyValueStore.getBoolean(ConcernedMoments)
        }
        set(value) {
            AppKeyValueStore.putBoolean(ConcernedMoments, value)
        }
}
