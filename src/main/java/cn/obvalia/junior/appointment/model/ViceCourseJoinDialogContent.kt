/*
 * Carries a dialog's title, body text, button label and a callback.
 */
package cn.obvalia.junior.appointment.model

class ViceCourseJoinDialogContent(
    val title: String,
    val content: CharSequence,
    val btnText: String,
    val function: () -> Unit
) {}
