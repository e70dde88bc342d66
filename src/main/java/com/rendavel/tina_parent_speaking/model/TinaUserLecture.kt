/*
 * Pairs a lecture with its status; the list locks any status but 4.
 */
package com.rendavel.tina_parent_speaking.model

import java.io.Serializable

class TinaUserLecture : Serializable {
    var status: Int = 0
    var lecture: TinaLecture? = null
}
