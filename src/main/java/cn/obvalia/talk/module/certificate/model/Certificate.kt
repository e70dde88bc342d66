/*
 * Immutable record of one certificate: progress as steps out of totalsteps, a reward given by kind
 * and amount, and a finish flag.
 */
package cn.obvalia.talk.module.certificate.model

data class Certificate(
    val kind: Int,
    val name: String,
    val subkind: Int,
    val steps: Int,
    val totalsteps: Int,
    val desc: String,
    val rewardkind: Int,
    val rewardnum: Int,
    val icon: String,
    val gotway: String,
    val finish: Boolean,
    val Index: Int
    )
