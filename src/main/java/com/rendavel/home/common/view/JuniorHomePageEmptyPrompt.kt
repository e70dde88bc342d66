/*
 * Inflates a layout without attaching it to the parent, keeps its root view and a button found
 * inside it, and tags the root with this holder.
 */
package com.rendavel.home.common.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.view.View

import com.rendavel.home.R

class JuniorHomePageEmptyPrompt(context: Context?, parent: ViewGroup?) {
    var view: View? = null
        private set
    var button: Button? = null
        private set

    init {
        // Without a context nothing is inflated and both views stay null
        if (context != null) {
            view = LayoutInflater.from(context).inflate(R.layout.C, parent, false)
            // The tag points back to this holder, so it can be fetched from the view alone.
            view?.tag = this

            button = view!!.findViewById(R.id.g)
        }
    }

}
