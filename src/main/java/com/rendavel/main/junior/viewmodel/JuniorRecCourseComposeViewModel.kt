/*
 * Exposes a poster list and a loading flag as LiveData and fills them from the advertise service
 * found through ARouter. loadPosters sets loading first, and every outcome ends with loading false
 * and either the returned posters or an empty list.
 */
package com.rendavel.main.junior.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * 推荐课程
 */
class JuniorRecCourseComposeViewModel : RendaVelViewModel() {

    private val _posters = MutableLiveData<List<Poster>>(emptyList())
    val posters: LiveData<List<Poster>> = _posters

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    fun loadPosters(){
        // setValue here requires calling loadPosters on the main thread, while the callbacks use
        // postValue because they may run on another thread.
        _loading.value = true

        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService
        if(null == service){
            _posters.value = emptyList()
            _loading.value = false
            return
        }

        // Asks for posters of the single position id 10402. The status and the error details are
        // not used, and an error clears the list.
        service.getAdvertisePosters2(
            arrayListOf(10402),
            { status, posters ->
                _posters.postValue(posters)
                _loading.postValue(false)
            },
            { messageId, message ->
                _posters.postValue(emptyList())
                _loading.postValue(false)
            },
            null
        )
    }

}
