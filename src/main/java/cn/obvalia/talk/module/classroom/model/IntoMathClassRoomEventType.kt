/*
 * Event posted on entering a math classroom; the resource downloader stops its queue when it
 * receives it.
 */
package cn.obvalia.talk.module.classroom.model

enum class IntoMathClassRoomEventType {
    kEventIntoMathClassRoom
}
