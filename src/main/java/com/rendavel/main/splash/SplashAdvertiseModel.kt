/*
 * Holds one splash ad, filled by the http providers and read by the resource adapters. A new model
 * has splashTime 5, empty strings, and zero or false elsewhere.
 */
package com.rendavel.main.splash

class SplashAdvertiseModel {
    var splashType = 0
    var expiredTs = 0L
    var toThirdParty = false
    var adPlanId : Long = 0
    var splashTime: Int = 5
    var route: String? = ""
    var imageUrl: String? = ""
    var imageUrlPhone: String? = ""
    var imageUrlTablet: String? = ""
    var imageUrlTabletHorizontal: String? = ""
    var videoRoute: String? = ""
    var videoUrl: String? = ""
    var videoUrlTablet: String? = ""
    var videoUrlTabletHorizontal: String? = ""
    var videoLogoUrl: String? = ""
    var videoLogoUrlTablet: String? = ""
}
