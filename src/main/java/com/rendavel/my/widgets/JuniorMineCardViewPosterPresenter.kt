/*
 * Handles clicks on the card's poster grid by opening the poster's route and then reporting the
 * poster's 1-based position to its card.
 */
package com.rendavel.my.widgets

import android.app.Activity
import android.view.View
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.ItemClickPresenter

class JuniorMineCardViewPosterPresenter : ItemClickPresenter<Poster> {

    /**
     * Must be set before the first click; JuniorMineCardView sets it in its init.
     */
    lateinit var view : JuniorMineCardView

    override fun onItemClick(view: View, item: Poster?) {
        item ?: return
        RouterConstants.openRoute(this.view.context as? Activity,
            item.route,
            Param()
        )
        // indexOf gives -1 for a poster not in the list, so it reports position 0, which
        // reportCardClick ignores.
        this.view.reportCardClick(this.view.myAdapter.getList().indexOf(item) + 1)
    }
}
