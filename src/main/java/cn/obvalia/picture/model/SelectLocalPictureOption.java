/*
 * Holds the settings for picking local pictures as public fields with ready defaults, and is
 * Serializable so a filled-in object can be passed along whole.
 */
package cn.obvalia.picture.model;

import java.io.Serializable;

public class SelectLocalPictureOption implements Serializable {
    public enum PictureSelectType {
        kDefault, kPhotoAlbumImage, kInnerPhoto, kChatImage
    }

    /**
     * 键盘适配时，是否需要留出状态栏高度的空白
     */
    public boolean needImmersivePadding = true;
    /**
     * 最多选择图片个数
     */
    public int mSelectCount = 9;
    /**
     * 单纯用于直接调起相机拍照
     */
    public boolean bJustTakePhoto = false;
    /**
     * 是否选择的是图片
     */
    public boolean bIsSelectImage = true;
    /**
     * 相册里是否需要有空白课件页
     */
    public boolean bNeedBlankWhiteBoard = false;
    /**
     * 是否需要确认选择
     */
    public boolean bNeedConfirmSelect = true;
    /**
     * 假如不是选择图片，则需要指定类型
     */
    public PictureSelectType mType = PictureSelectType.kDefault;

    /**
     * No default is given, so this stays null until a caller sets it.
     */
    public String permissionMessage;

    public boolean bShowCamera = true;
}
