/*
 * Holds a key string paired with its desp text, nothing more.
 */
package com.jalroria.classroom.old.model

class ProblemType(val key: String, val desp: String) {

}
