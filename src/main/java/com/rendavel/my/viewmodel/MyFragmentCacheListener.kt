/*
 * Cache listener for MyViewModel's query builder; its finish callback does nothing.
 */
package com.rendavel.my.viewmodel

import com.obvalia.talk.baseservice.query.CoroutineQueryCacheListener

class MyFragmentCacheListener : CoroutineQueryCacheListener() {
    override fun onFinish(finished: Boolean) {

    }
}
