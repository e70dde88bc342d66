package com.obvalia.wallet.salary.model.identity

/**
 * 证件类型
 * name: 类型描述（type_desc）
 * type: 证件类型（id_type）
 * 1-中国大陆身份证
 * 2-外籍护照
 * 3-香港身份证
 * 4-台湾身份证
 * 5-澳门身份证
 */
data class IdentityData(val name: String, val type: Int)
