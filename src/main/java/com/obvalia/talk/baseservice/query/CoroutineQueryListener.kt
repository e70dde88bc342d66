/*
 * Single callback signalled when a query has finished.
 */
package com.obvalia.talk.baseservice.query

interface CoroutineQueryListener {

    fun onQueryFinished()
}
