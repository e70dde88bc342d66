package com.belrano.baselogic.mdeia

import org.json.JSONArray

/**
 *  视频操作的观察者接口
 *
 */
interface VideoActionObserver {


    /**
     *
     * 用户对视频的暂停动作和滑动动作
     * pauseAction 暂停的行为
     * seekAction 滑动的行为
     *
     */
    fun onVideoAction(pauseAction: JSONArray,
                      seekAction:JSONArray)

}
