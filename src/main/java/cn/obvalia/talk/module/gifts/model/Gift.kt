package cn.obvalia.talk.module.gifts.model

/**
 * A gift that star coins can be exchanged for, as the gift detail dialog shows it: its picture,
 * name, description and price in stars.
 */
class Gift(
    var imageUrl: String? = null,
    var name: String? = null,
    var description: String? = null,
    var starCount: Int = 0
)
