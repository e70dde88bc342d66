package com.obvalia.talk.baseservice.service

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.account.image.InnerPhoto
import com.obvalia.talk.baseservice.dialog.LoadingDialog
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption

import java.util.ArrayList

import org.json.JSONArray

/**
 * ARouter provider for picking, filtering, saving and previewing pictures.
 */
interface PictureService : IProvider {

    /**
     * 打开相册选择框
     */
    fun showPictureSelector(container: Any, multi: Boolean, photo: InnerPhoto, onSelected: (ArrayList<InnerPhoto>?, ArrayList<InnerPhoto>?) -> Unit, ocrCheck: ((ArrayList<InnerPhoto>, ((Boolean, Boolean) -> Unit)) -> Unit)? = null)

    /**
     * 上传一张本地图片: the server's photo (its tiny and origin addresses) or the failure's message, each with the
     * photo's index (0)
     */
    fun uploadPhoto(tag: Any?, uploadOriginal: Boolean, photo: InnerPhoto, onUploaded: (Int, InnerPhoto) -> Unit, onFailed: (Int, String) -> Unit)

    /**
     * 上传多张本地图片, one by one (the progress in [loadingDialog], else in the HUD over [activity]): [onUploaded] gets
     * the server's photos (tiny, origin) as a json array; a failure stops the chain with a toast
     */
    fun uploadPhotos(tag: Any?, activity: Activity, photos: ArrayList<InnerPhoto>, loadingDialog: LoadingDialog?, onUploaded: (JSONArray) -> Unit)

    /**
     * 过滤图片
     */
    fun filterPictures(photos: ArrayList<InnerPhoto>): ArrayList<InnerPhoto>

    /**
     * 保存图片
     */
    fun savePictures(pictures: ArrayList<InnerPhoto>)

    /**
     * 显示图片机选择框
     * @param onResult 选择结果回调
     */
    fun showPictureDialog(host: Any, activity: Activity, contents: ArrayList<CharSequence>, loadingDialog: LoadingDialog, onResult: (Int?) -> Unit)

    /**
     * 导入本地图片: each path becomes a local InnerPhoto (a scaled copy and its thumbnail)
     */
    fun importPictures(paths: ArrayList<String>): ArrayList<InnerPhoto>

    /**
     * 释放导入的图片: deletes the copies that importPictures made
     */
    fun releasePictures(photos: ArrayList<InnerPhoto>)

    /**
     * 回收已上传的图片: the local copies are no longer needed once the photos are uploaded
     */
    fun recyclePhotos(photos: ArrayList<InnerPhoto>)

    /**
     * 查看大图
     */
    fun showBigPictures(context: Context, photos: ArrayList<Picture>, selectedPhotos: ArrayList<Picture>?, option: ShowBigPictureOption, position: Int)
}
