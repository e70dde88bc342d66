/*
 * Fetches the shop item list through ShopMallModel and publishes each result to the observable
 * shopList, which views watch for changes.
 */
package com.obvalia.junior.starcoin.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obvalia.junior.starcoin.bean.ShopMallBean
import com.obvalia.junior.starcoin.model.ShopMallModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * 星币商城viewmodel
 */
class StarCoinViewModel : RendaVelViewModel() {

    private var balanceLiveData = MutableLiveData<Any>()

    private val shopMallModel = ShopMallModel()


    val shopList = MutableLiveData<List<ShopMallBean>?>()

    /**
     * 获取商品列表
     */
    fun loadShopList() {
        shopMallModel?.loadData(lifeCycleOwner, object : ShopMallModel.OnModelResultListener {
            override fun onResult(list: List<ShopMallBean>?) {
                // postValue is used so the callback can arrive on any thread, and a null result is
                // published as null.
                shopList.postValue(list)
            }
        })
    }



}
