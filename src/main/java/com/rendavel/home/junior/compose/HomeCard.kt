/*
 * Holds a fixed table that maps each step from 0 to 8 to a pair of the next step and the step
 * itself.
 */
package com.rendavel.home.junior.compose

object HomeCard {
    private val transitions = linkedMapOf<Int,Pair<Int,Int>>(
        Pair(0,Pair(1,0)),
        Pair(1,Pair(2,1)),
        Pair(2,Pair(3,2)),
        Pair(3,Pair(4,3)),
        Pair(4,Pair(5,4)),
        Pair(5,Pair(6,5)),
        Pair(6,Pair(7,6)),
        Pair(7,Pair(8,7)),
        Pair(8,Pair(9,8))
    )

    fun getTransition(step:Int):Pair<Int,Int>{
        // Any step outside 0..8, such as 9, yields Pair(-1,-1).
        return transitions[step] ?: Pair(-1,-1)
    }
}
