package com.obvalia.talk.baseui.databinding

/**
 * Declares no members; it serves only as a marker type.
 */
interface ItemDecorator {
}
