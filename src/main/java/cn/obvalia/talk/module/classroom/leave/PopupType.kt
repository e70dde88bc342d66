/*
 * Source-retained marker for popup-type parameters; its companion holds no constants.
 */
package cn.obvalia.talk.module.classroom.leave

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class PopupType {
    companion object {
    }
}
