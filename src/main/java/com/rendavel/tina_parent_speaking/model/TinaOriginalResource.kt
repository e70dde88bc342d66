/*
 * Wraps the optional video the course list plays on tap.
 */
package com.rendavel.tina_parent_speaking.model

import java.io.Serializable

class TinaOriginalResource : Serializable {
    var video: TinaVideo? = null
}
