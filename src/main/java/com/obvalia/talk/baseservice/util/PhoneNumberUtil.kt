package com.obvalia.talk.baseservice.util

import android.text.TextUtils

class PhoneNumberUtil {

    companion object {

        /**
         * 隐藏手机号
         * @param phoneNumber 用户处理过的电话
         */
        fun maskPhoneNumber(phoneNumber: String?): String {
            // Null and empty input both give an empty string.
            phoneNumber ?: return ""

            if (TextUtils.isEmpty(phoneNumber)) {
                return ""
            }

            var leftPart = ""
            var rightPart = ""
            // Short numbers are split in half and keep every digit with no stars, e.g. "12345"
            // gives "12" and "345".
            if (phoneNumber.length < 6) {
                val midIndex = phoneNumber.length / 2
                leftPart = phoneNumber.substring(0, midIndex)
                rightPart = phoneNumber.substring(midIndex)
            } else {
                // Keeps the first three and last three characters, e.g. "13812345678" becomes
                // "138*****678"; a length of 6 gives no stars.
                leftPart = phoneNumber.substring(0, 3)
                rightPart = phoneNumber.substring(phoneNumber.length - 3)
            }

            return "${leftPart}${repeatStar(phoneNumber.length - leftPart.length - rightPart.length)}${rightPart}"
        }

        /**
         * The number laid out as the phone input lays a typed one out (InputPhoneNumberView's watcher):
         * a space after the third and the seventh digit, e.g. "138 0000 0001"; null gives "".
         * Written: the settings screens call it, and no file held it.
         */
        fun formatPhoneNumber(phoneNumber: String?): String {
            val digits = phoneNumber?.replace(" ", "") ?: return ""
            val builder = StringBuilder()
            for (i in digits.indices) {
                if (i == 3 || i == 7) {
                    builder.append(' ')
                }
                builder.append(digits[i])
            }
            return builder.toString()
        }

        /**
         * A count of zero or below gives an empty string.
         */
        fun repeatStar(count: Int): String {
            val builder = StringBuilder("")
            for (i in 0 until count) {
                builder.append("*")
            }
            return builder.toString()
        }

    }
}
