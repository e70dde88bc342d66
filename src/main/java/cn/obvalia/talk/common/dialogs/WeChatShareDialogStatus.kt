package cn.obvalia.talk.common.dialogs

/**
 * Result passed to the share dialog's dismiss listener:
 * 0 = share to a WeChat friend, 1 = share to the WeChat circle, 2 = dismissed without sharing.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class WeChatShareDialogStatus {
    /**
     * Source retention only, so nothing checks these values once compiled.
     */
    companion object
}
