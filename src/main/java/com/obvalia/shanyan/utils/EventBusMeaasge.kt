/*
 * Carries an event type plus either a code and message or a data string and message; values are
 * set only through the constructors, and any field a constructor does not take stays 0 or null.
 */
package com.obvalia.shanyan.utils

class EventBusMeaasge {
    var eventType = 0
        private set
    var code = 0
        private set
    var message: String? = null
        private set
    var data: String? = null
        private set

    constructor(eventType: Int, code: Int, message: String?) {
        this.code = code
        this.message = message
        this.eventType = eventType
    }

    constructor(eventType: Int) {
        this.eventType = eventType
    }

    constructor(eventType: Int, data: String?, message: String?) {
        this.data = data
        this.message = message
        this.eventType = eventType
    }

    companion object
}
