/*
 * Keeps the analytics tag and event names as private constants and exposes them only through
 * static accessors on the companion.
 */
package com.obvalia.shanyan.utils

class UMAnalyticsHelper {
    companion object {
        private const val TAG = "ShanYan_Login"
        private const val EVENT_LOGIN_SUCCESS_READING = "shanyan_radeing_login_success"
        private const val EVENT_LOGIN_ERROR_READING = "shanyan_reading_login_error"
        private const val EVENT_CLICK_LOGIN_SUCCESS = "click_login_success_first"
        private const val EVENT_CLICK_LOGIN_FAIL = "click_login_faile_first"
        private const val EVENT_CLICK_OTHER_PHONE = "click_login_via_other_phone_number"

        @JvmStatic
        fun getTag(): String {
            return TAG
        }

        @JvmStatic
        fun getLoginSuccessEvent(): String {
            return EVENT_LOGIN_SUCCESS_READING
        }

        @JvmStatic
        fun getLoginErrorEvent(): String {
            return EVENT_LOGIN_ERROR_READING
        }

        @JvmStatic
        fun getClickLoginSuccessEvent(): String {
            return EVENT_CLICK_LOGIN_SUCCESS
        }

        @JvmStatic
        fun getOtherPhoneEvent(): String {
            return EVENT_CLICK_OTHER_PHONE
        }

        @JvmStatic
        val loginFailEvent: String
            get() = EVENT_CLICK_LOGIN_FAIL
    }
}
