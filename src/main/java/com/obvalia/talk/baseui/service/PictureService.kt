/*
 * Declares picture operations as an ARouter provider, so callers obtain an implementation by
 * routing rather than by a direct dependency. URL strings are first turned into GroupAvatarUpload
 * items, which the upload, download and cache methods then take.
 */
package com.obvalia.talk.baseui.service

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.picture.GroupAvatarUpload
import com.obvalia.picture.PicturePath

import org.json.JSONArray

/**
 * Upload reports its result as one JSONArray, while download reports through separate success and
 * failure lambdas, each also given an Int.
 */
interface PictureService : IProvider {
    /**
     * url ->avatar
     */
    fun toPictureList(urls: ArrayList<String>): ArrayList<GroupAvatarUpload>

    /**
     * 上传图片
     */
    fun uploadPictures(activity: Activity, pictures: ArrayList<GroupAvatarUpload>, extra: Any?,
                       callback: (JSONArray) -> Unit)

    /**
     * 预览图片
     */
    fun previewPictures(context: Context, pictures: ArrayList<PicturePath>, position: Int)

    /**
     * 下载图片
     */
    fun downloadPicture(extra: Any?, picture: GroupAvatarUpload,
                        onSuccess: (Int, GroupAvatarUpload) -> Unit,
                        onFailure: (Int, String) -> Unit)

    /**
     * 缓存图片
     */
    fun cachePictures(pictures: ArrayList<GroupAvatarUpload>)
}
