/*
 * Runs a string target through injected steps in a fixed order: parse, sanitize, check it can
 * launch, then launch. It returns true only after the launcher ran; a blank target, unusable
 * owner, null parse or any thrown exception gives false.
 */
package com.obvalia.web.component

class ExternalIntentGate<T : Any>(
    private val ownerUsable: () -> Boolean,
    private val parser: (String) -> T?,
    private val sanitizer: (T) -> T,
    private val canLaunch: (T) -> Boolean,
    private val launcher: (T) -> Unit
) {
    fun launch(target: String?): Boolean {
        if (target.isNullOrBlank() || !ownerUsable()) {
            return false
        }

        return try {
            val parsed = parser(target) ?: return false
            val safe = sanitizer(parsed)
            // The owner is checked again because it may have gone away while resolving.
            if (!canLaunch(safe) || !ownerUsable()) {
                false
            } else {
                launcher(safe)
                true
            }
        } catch (_: Exception) {
            false
        }
    }
}
