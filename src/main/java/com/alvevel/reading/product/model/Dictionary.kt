/*
 * Sends a word to the dictionary query endpoint and reports through a two-method callback. On
 * success the "ent" object of the response data is parsed into a DictionaryQueryResult; otherwise
 * the server's error message is passed on.
 */
package com.alvevel.reading.product.model

import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/** Looks a word of a picture-book page up on the app's server. */
class Dictionary {
    interface OnQureyFinished {
        fun onQueryFinished(result: DictionaryQueryResult)

        fun onQueryFailed(error: String)
    }

    companion object {
        fun query(word: String, listener: OnQureyFinished) {
            HttpTaskBuilder("/ugc/picturebook/dictionary/query")
                .putParam("word", word)
                .setListener { task ->
                    if (task.result.success) {
                        // A missing "ent" gives null, which parse turns into an empty result with
                        // isFound false, not a failure.
                        listener.onQueryFinished(DictionaryQueryResult().parse(task.result.data.optJSONObject("ent")))
                    } else {
                        listener.onQueryFailed(task.result.errorMessage)
                    }
                }
                .build()
        }
    }
}
