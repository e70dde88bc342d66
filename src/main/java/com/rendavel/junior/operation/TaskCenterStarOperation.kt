/*
 * Holds two empty interfaces that declare no methods and carry no logic.
 */
package com.rendavel.junior.operation

object TaskCenterStarOperation {

    interface OnStudyDiaryWeeklyShare

    interface OnTaskCenterStarCount
}
