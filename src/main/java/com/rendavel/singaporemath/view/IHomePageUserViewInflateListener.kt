package com.rendavel.singaporemath.view

/**
 * Called once the container has content to show, including when no view model is set and no query
 * runs.
 */
interface IHomePageUserViewInflateListener {

    /**
     *
     *  callback after view created
     */
    fun onViewInflated()
}
