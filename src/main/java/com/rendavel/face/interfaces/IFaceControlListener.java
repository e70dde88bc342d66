package com.rendavel.face.interfaces;

import com.rendavel.face.entity.Effect;

/**
 * AR特效操作监听
 * */
public interface IFaceControlListener {


    /**
     * 回调通知AR接收端，需要切换到当前特效
     * @param effect
     * 需要设置到的Effect对象
     * */
    void onEffectChosen(Effect effect);

    /**
     * 回调通知AR接收端，需要取消加载当前正在loading的特效
     * @param effect
     *  当前正在处于loading状态的特效
     * */
    void onEffectRemoved(Effect effect);

    /**
     * 回调通知AR接收端，需要重置AR视图
     * */
    void onReset();
}
