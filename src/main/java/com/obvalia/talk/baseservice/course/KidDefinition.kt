/*
 * Maps hard-coded grade ids to numbered categories, and maps a category to a level number or a
 * level to a course id. getKidCategory tries explicit id groups first, then the special, grade-one
 * and grade-two lists, and getKidLevel builds on its result. isSpecial and isPremium test list
 * membership only. Input that matches nothing gets a default value instead of an error.
 */
package com.obvalia.talk.baseservice.course

/**
 * overview：孩子课程体系定义
 */

object KidDefinition {
    /**
     * Only categories 1, 2, 3 and 5 have their own pair. Every other category, including 0 for an
     * unknown id, gets the 30/31 pair that category 3 uses. For example, gradeId 555638030266640
     * is category 5, so it gives 32 when kidForAdult is true and 33 otherwise.
     */
    fun getKidLevel(gradeId: Long, kidForAdult: Boolean): Int {
        val category: Int = getKidCategory(gradeId)
        when (category) {

            1, 2 -> return if (kidForAdult) {
                28
            } else 29
            3 -> return if (kidForAdult) {
                30
            } else 31
            5 -> return if (kidForAdult) {
                32
            } else 33
        }
        return if (kidForAdult) {
            30
        } else 31
    }

    /**
     * Each level from 1 to 10 maps to an id in the matching getKidCategory group, so
     * getKidCategory(getCourseId(n)) returns n. Any other level returns 0.
     */
    fun getCourseId(level: Int): Long {
        when (level) {
            1 -> return 173108934578178L
            2 -> return 300865594013722L
            3 -> return 448432849883394L
            4 -> return 498860366629136L
            5 -> return 555638030266640L
            6 -> return 306537937891354L
            7 -> return 385810502842376L
            8 -> return 347370734022662L
            9 -> return 686820872061186L
            10 -> return 700383190370560L
        }
        return 0
    }

    fun getKidCategory(gradeId: Long): Int {
        when (gradeId) {
            173108934578178L, 173786438174722L -> {
                return 1
            }
            300865594013722L, 335511729080346L -> {
                return 2
            }
            448432849883394L, 448432906987780L, 452657403222274L, 452657359089930L -> {
                return 3
            }
            498860366629136L, 498860642650382L -> {
                return 4
            }
            555637937654028L, 555637986730252L, 555638030266640L, 654764382765316L -> {
                return 5
            }
            306537937891354L -> {
                return 6
            }
            385810502842376L -> {
                return 7
            }
            347370734022662L -> {
                return 8
            }
            686820872061186L, 686820916302080L -> {
                return 9
            }
            700383158814976L, 700383190370560L -> {
                return 10
            }
        }
        // These list checks run only for ids no group above matched. Special ids join category 5,
        // grade-one ids give 11, grade-two ids give 12, and any other id gives 0.
        if (kidSpecialIds.contains(gradeId)) {
            return 5
        }
        if (gradeOneIds.contains(gradeId)) {
            return 11
        }
        return if (gradeTwoIds.contains(gradeId)) {
            12
        } else 0
    }

    fun isSpecial(gradeId: Long): Boolean {
        return kidSpecialIds.contains(gradeId)
    }

    /**
     * Several premium ids also belong to category groups 1 to 5.
     */
    fun isPremium(gradeId: Long): Boolean {
        return kidPremiumIds.contains(gradeId) || kidAdvancedIds.contains(gradeId)
    }

    private val gradeOneIds = listOf(
        723957538445570L,
        723958366664960L,
        723957589356800L,
        723958419519744L
    )
    private val gradeTwoIds = listOf(
        723958076768514L,
        723958533638400L,
        723958124609794L,
        723958580547842L
    )

    private val kidSpecialIds = listOf(
        666756312652034L,
        666756459329796L,
        666756638560516L,
        666756898584834L,
        666759219964164L,
        666759343184130L,
        666759502272770L,
        666759640951040L,
        666759832189188L,
        666760007483652L
    )

    private val kidAdvancedIds = listOf(
        666756396357890L,
        666756520202498L,
        666756711710976L,
        666756964464896L,
        666759280077056L,
        666759416738050L,
        666759563917570L,
        666759695649026L,
        666759885564160L,
        666760062775556L
    )

    private val kidPremiumIds: List<Long> = listOf<Long>(
        173786438174722L,
        335511729080346L,
        452657403222274L,
        452657359089930L,
        498860642650382L,
        654764600701188L
    )
}
