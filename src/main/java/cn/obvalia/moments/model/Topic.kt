/*
 * Holds one topic label and is Serializable and marked as GsonParseData.
 */
package cn.obvalia.moments.model

import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.talk.baseservice.data.GsonParseData
import java.io.Serializable

@StabilityInferred(parameters = 0)
data class Topic(
    val labelid: Long,
    val labeldesc: String,
    val top: Long
) : Serializable, GsonParseData
