package com.obvalia.talk.baseservice.data

/**
 * Marker interface for data classes parsed with Gson.
 */
interface GsonParseData {

}
