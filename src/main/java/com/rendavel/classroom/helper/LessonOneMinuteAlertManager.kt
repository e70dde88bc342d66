package com.rendavel.classroom.helper

/**
 * The one-minute booked lesson's pop-up listening (ClassRoomInitializer.delayInitialize starts it at app start).
 * Written from its one caller: no line of the tree says what the pop-up listens to or shows, so starting it
 * listens to nothing yet (README, part enter: work left).
 */
class LessonOneMinuteAlertManager private constructor() {

    fun startListening() {
    }

    companion object {
        val instance: LessonOneMinuteAlertManager by lazy { LessonOneMinuteAlertManager() }
    }
}
