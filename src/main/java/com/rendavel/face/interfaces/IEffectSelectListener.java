package com.rendavel.face.interfaces;

import com.rendavel.face.entity.Effect;

/**
 * 特效选择监听
 * */
public interface IEffectSelectListener {

    /**
     * 当AR用户点击特效列表后，会收到此回调
     * @param effect
     * 当AR用户点击特效列表后，通过此对象传递特效信息
     * */
    void onEffectSelected(Effect effect);

}
