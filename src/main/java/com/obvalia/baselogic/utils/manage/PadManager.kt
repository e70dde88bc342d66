/*
 * Provides one lazily created shared instance that reads and writes the stored pad-mode flag under
 * the key setting_item_pad_mode, combined with a tablet check.
 */
package com.obvalia.baselogic.utils.manage

import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.storage.AppKeyValueStore

class PadManager private constructor(){

    companion object {
        /**
         * Concurrent first calls still build only one instance.
         */
        private val singleton: Lazy<PadManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PadManager()
        }

        fun getInstance(): PadManager {
            return singleton.value
        }
    }

    fun disablePadMode() {
        AppKeyValueStore.putBoolean("setting_item_pad_mode", false)
    }

    fun isPadMode(): Boolean {
        // Pad mode needs both a tablet and the flag. An unset flag counts as true, so a tablet is
        // in pad mode until disablePadMode stores false.
        return AndroidPlatformUtil.isTablet(BaseApp.getApplication()) &&
                AppKeyValueStore.getBooleanWithDefault("setting_item_pad_mode", true)
    }

    /**
     * Whether the device is a tablet, whatever the stored pad-mode flag says.
     */
    fun isPadDevice(): Boolean {
        return AndroidPlatformUtil.isTablet(BaseApp.getApplication())
    }

    fun enablePadMode() {
        AppKeyValueStore.putBoolean("setting_item_pad_mode", true)
    }
}
