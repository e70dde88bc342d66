/*
 * Bundles three display strings: cover, title and description.
 */
package cn.obvalia.junior.appointment.model

class ViceCourseJoinHeadInfo(
    val cover: String,
    val title: String,
    val desc: String,
) {
}
