/*
 * Captures the generic type List<Topic?> so Gson can parse a JSON array of topics.
 */
package cn.obvalia.moments.topic

import cn.obvalia.moments.model.Topic
import com.google.gson.reflect.TypeToken

class TopicListType : TypeToken<List<Topic?>?>()
