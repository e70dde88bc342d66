/*
 * Fetches home-screen posters through an AdvertiseService found by ARouter path and sorts the
 * results into separate LiveData streams that the UI observes. loadPosters fires up to three
 * requests; the success callbacks route posters into the event, banner, filtered, shortcut and
 * top-poster streams via postValue, and every error callback drops the error. altLayout picks
 * which type codes are requested and whether the top-poster request runs.
 */
package com.rendavel.main.junior.fastapp.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx

class HomeScreenViewModel : RendaVelViewModel() {

    /**
     * Read only inside loadPosters, so it must be set before that call to take effect.
     */
    var altLayout = false

    private val _posterEvents = MutableLiveData<Poster>()
    val posterEventsView: LiveData<Poster> = _posterEvents

    private val _filteredPosters = MutableLiveData<ArrayList<Poster>>()
    val filteredPostersView: LiveData<ArrayList<Poster>> = _filteredPosters

    private val _topPoster = MutableLiveData<Poster>()
    val topPosterView: LiveData<Poster> = _topPoster

    private val _bannerList = MutableLiveData<ArrayList<Poster>>()
    val bannerListView: LiveData<ArrayList<Poster>> = _bannerList

    private val _shortcutList = MutableLiveData<ArrayList<Poster>>()
    val shortcutListView: LiveData<ArrayList<Poster>> = _shortcutList

    fun loadPosters() {
        // If the route yields nothing or a different type, loading stops silently and no stream
        // updates.
        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService ?: return
        service.getAdvertisePosters(arrayListOf(17),
            { type, posters -> handleEvent(this, type, posters) }, { errmsg -> ignoreErrorMessage(errmsg) }, null)
        // Either list reaches the same three handlers: 10400 feeds banners, 10702 or 10700 the
        // filtered list, and 10401 or 10701 the shortcuts.
        val list = if (altLayout) {
            arrayListOf(10400, 10702, 10401)
        } else {
            arrayListOf(10400, 10700, 10701)
        }
        service.getAdvertisePosters2(list, { type, posters -> dispatchBanners(this, type, posters) },
            { errcode, errmsg -> onPosterError(errcode, errmsg)}, null)
        if (altLayout) {
            service.getJinGangPosters(501, { posters -> handleTopPoster(this, posters) },
                { errmsg -> ignoreTopPosterError(errmsg) }, null)
        }
    }

    private fun handleEvent(model: HomeScreenViewModel, type: Int, posters: ArrayList<Poster>) {
        when (type) {
            // Only the first poster counts, and only with a non-null, non-empty image URL;
            // otherwise nothing is posted.
            17 -> if (posters.isNotEmpty() && !TextUtils.isEmpty(posters[0].imageUrl)) {
                model._posterEvents.postValue(posters[0])
            }
            else -> LogEx.error("未知类型")
        }
    }

    private fun ignoreErrorMessage(errmsg: String?) {
        // errors are ignored
    }

    private fun dispatchBanners(model: HomeScreenViewModel, type: Int, posters: ArrayList<Poster>) {
        when (type) {
            // An empty result leaves the previous banner list in place.
            10400 -> if (posters.isNotEmpty()) {
                model._bannerList.postValue(posters)
            }
            10702, 10700 -> {
                val out = ArrayList<Poster>()
                for (p in posters) {
                    // Drops posters whose trimmed title equals either fixed string; null titles
                    // are kept, and an empty outcome is still posted.
                    if (p.title?.trim()?.toString() != "预约直播" && p.title?.trim()?.toString() != "在线客服") {
                         out.add(p)
                    }
                }
                val filtered = ArrayList<Poster>(out)
                model._filteredPosters.postValue(filtered)
            }
            10701, 10401 -> {
                model._shortcutList.postValue(ArrayList<Poster>().apply { addAll(posters) })
            }
            else -> LogEx.error("未知类型")
        }
    }

    private fun onPosterError(errcode: Int, errmsg: String?) {
        // errors are ignored
    }

    private fun handleTopPoster(model: HomeScreenViewModel, posters: ArrayList<Poster>) {
        if (posters.isNotEmpty()) {
            model._topPoster.postValue(posters[0])
        }
    }

    private fun ignoreTopPosterError(errmsg: String?) {
        // errors are ignored
    }

}
