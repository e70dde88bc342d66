/*
 * Holds one url; open so TinaVideo can subclass it.
 */
package com.rendavel.tina_parent_speaking.model

import java.io.Serializable

open class TinaFrontPicture : Serializable {
    var url: String = ""
}
