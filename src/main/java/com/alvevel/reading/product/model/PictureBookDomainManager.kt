package com.alvevel.reading.product.model

/**
 * The host that the picture-book product calls go to. Empty (no file sets it) means the default
 * relative paths of the app's own server; a set domain switches them to the task paths.
 */
object PictureBookDomainManager {
    var domain: String = ""
}
