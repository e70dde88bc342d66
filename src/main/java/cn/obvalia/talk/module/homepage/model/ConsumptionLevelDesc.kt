/*
 * Cannot be instantiated from outside, and its companion object declares no members.
 */
package cn.obvalia.talk.module.homepage.model

/**
 * 平台消费等级
 */
class ConsumptionLevelDesc private constructor() {

    companion object {
    }
}
