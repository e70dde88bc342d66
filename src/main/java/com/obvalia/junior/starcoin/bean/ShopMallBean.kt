/*
 * Mutable holder for one shop item: gid defaults to 0, and the description, picture, price text
 * and route are nullable.
 */
package com.obvalia.junior.starcoin.bean

import com.obvalia.talk.baseservice.data.GsonParseData

class ShopMallBean : GsonParseData {

    var gid: Long = 0
    var desc: String? = null
    var pic: String? = null
    var price: String? = null
    var route: String? = null

}
