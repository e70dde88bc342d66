/*
 * Enumerates class, preview, review and replay modes with integer values 0 through 3.
 */
package com.obvalia.baselogic.classroom

enum class INTENSIVETYPE (val value:Int){
    CLASS(0),
    PREVIEW(1),
    REVIEW(2),
    REPLAY(3)
}
