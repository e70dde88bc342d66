/*
 * Holds a Gson-parsed entry's image URL, route and title, all declared non-null.
 */
package com.rendavel.junior.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class OperationPosition(
        val imgurl: String,
        val route: String,
        val title: String
) : GsonParseData {

}
