/*
 * An immutable group of ten values that includes a ShareHelper social type; as a data class it
 * gets equals, hashCode and copy over all of them.
 */
package cn.obvalia.talk.module.web

import com.obvalia.share.ShareHelper

data class WebViewShareParams(val title: String, val description: String, val avatar: String,
                              val socialType: ShareHelper.SocialType, val imageUrl: String,
                              val url: String, val action: String, val route: String,
                              val showType: Int, val showRendaVel: Boolean)
