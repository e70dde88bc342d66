/*
 * Pairs the reason key that confirm passes back with the text shown in the reason list.
 */
package com.rendavel.classroom.old.model

class ProblemType(key: String, desp: String) {
    //原因类型
    val key = key
    //描述
    val desp = desp
}
