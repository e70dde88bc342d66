/*
 * A ResponseListener implementation for EntExtModel that adds no members of its own.
 */
package com.obvalia.utils.extension

class EntExtRequestResponseListener : ResponseListener<EntExtModel>
