/*
 * Declares only an empty companion object, with no fields or methods.
 */
package cn.obvalia.talk.module.homepage.model

class HomeTaskCenterInfo {
    companion object{

    }
}
