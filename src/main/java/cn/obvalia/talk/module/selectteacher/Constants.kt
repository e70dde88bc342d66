/*
 * Declares an empty Constants class with an empty companion object.
 */
package cn.obvalia.talk.module.selectteacher

class Constants {
    companion object
}
