/*
 * Enumerates cancel-class event types; the fixed-class guide is the only value.
 */
package cn.obvalia.junior.appointment.cancel

enum class CancelClassEventType {
    kGuideCancelFixedClass
}
