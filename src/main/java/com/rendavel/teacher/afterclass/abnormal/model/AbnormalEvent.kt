/*
 * A single payload-free signal that an abnormal submission succeeded.
 */
package com.rendavel.teacher.afterclass.abnormal.model

enum class AbnormalEvent {
    SubmitSuccess
}
