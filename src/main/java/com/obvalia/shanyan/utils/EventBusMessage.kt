/*
 * A message object whose setters are private, so its fields are fixed at construction. Each
 * constructor sets the type plus either count or name, with title. Fields a constructor skips stay
 * 0 or null.
 */
package com.obvalia.shanyan.utils

class EventBusMessage {
    var type = 0
        private set
    var count = 0
        private set
    var title: String? = null
        private set
    var name: String? = null
        private set

    constructor(type: Int, count: Int, title: String?) {
        this.count = count
        this.title = title
        this.type = type
    }

    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, name: String?, title: String?) {
        this.name = name
        this.title = title
        this.type = type
    }

    companion object
}
