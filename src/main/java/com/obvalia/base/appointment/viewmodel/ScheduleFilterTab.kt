/*
 * Names the two schedule screen tabs; REQUEST triggers slot loading.
 */
package com.obvalia.base.appointment.viewmodel

enum class ScheduleFilterTab { AVAILABLE, REQUEST }
