/*
 * Loads the "my" tab's data into two LiveData streams. getMyFragmentData registers the poster
 * request for key 70703 and the contract route on one query builder, then starts it. The callbacks
 * post into the private mutable fields, and the views observe only the read-only LiveData.
 */
package com.rendavel.my.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class MyViewModel : RendaVelViewModel() {
    companion object
    /**
     * Starts as an empty list, so observers never see null before the first load.
     */
    private val _posters = MutableLiveData<ArrayList<Poster>>(arrayListOf())
    private val _title = MutableLiveData<String?>("")
    val posters: LiveData<ArrayList<Poster>> = _posters
    val title: LiveData<String?> = _title

    fun getMyFragmentData() {
        // The service comes through the router and may be null; then no poster request is made and
        // the posters keep their last value.
        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService
        val builder: QueryRoutineSession.Companion.Builder = QueryRoutineSession.Companion.Builder(MyFragmentCacheListener())
        val routines = arrayListOf(70703)
        service?.getAdvertisePosters2(
            routines,
            { key, rets ->
                if (key == 70703) {
                    // postValue lets the callbacks deliver from any thread.
                    _posters.postValue(rets)
                }
            }, { key, _ ->
                if (key == 70703) {
                    // On failure the list is replaced with an empty one, so stale posters from an
                    // earlier load are cleared.
                    _posters.postValue(arrayListOf())
                }
            }, builder)
        // A null route is posted as-is, so title can become null.
        builder.queryContractRoute({
                                       _title.postValue(it)
                                   })
        // Runs only after both the poster request and the contract route are registered on the
        // builder.
        builder.start()
    }

}
