/*
 * Effect kinds, each carrying a fixed integer code from 0 to 2.
 */
package com.rendavel.face.entity;

/**
 * 支持特效类型
 * */
public enum EffectType {

    /**
     * 不加载特效
     * */
    EFFECT_TYPE_NONE(0),

    /**
     * 加载sticker特效
     * */
    EFFECT_TYPE_STICKER(1),

    /**
     * 加载音乐幻化效果 or filter
     * */
    EFFECT_TYPE_MUSIC_FILTER(2);

    /**
     * Numeric form of the kind, set once per constant.
     */
    private final int code;

    EffectType(int code){
        this.code = code;
    }
}
