package cn.obvalia.talk.utils.share;

import android.graphics.Bitmap;

import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.share.ViewModuleShare;

import cn.obvalia.talk.module.deprecated.album.model.Album;

/**
 * The older module's share calls: fills the share module with a page's link and opens its sheet.
 */
public class ShareUtils {
    private ShareUtils() {
    }

    /** Shares an album's web page (the share domain's album page with its id). */
    public static void shareAlbum(ViewModuleShare shareHelper, String sheetTitle, Album album) {
        shareHelper.setMediaType(ViewModuleShare.WXMediaType.kWebPage);
        shareHelper.setWebShareContent(album.getTitle(), album.getDescription(),
                RendaVelShareUrlSuffix.kShareAlbum.getShareUrl() + album.getId(), null, album.getCoverUrl());
        shareHelper.showShareSheet(sheetTitle, false);
    }

    /** Shares a picture (its bitmap, and its address for the platforms that take one). */
    public static void shareImage(ViewModuleShare shareHelper, Bitmap bitmap, String imageUrl) {
        shareHelper.setWebShareContent("", "", "", bitmap, imageUrl);
    }
}
