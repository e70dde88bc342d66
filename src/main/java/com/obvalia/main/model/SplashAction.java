/*
 * Holds the splash-screen action and image URL read from the online config's "splash_action"
 * object. The constructor registers the object as a config-update listener, so it re-reads the
 * config on every update. Each read that finds an image URL also asks the picture manager to start
 * downloading that image if it is not yet on disk. When the config has no such object, both fields
 * are cleared, so getAction and getImageUrl return null.
 */
package com.obvalia.main.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.model.Action;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.image.Picture;
import com.obvalia.image.PictureImpl;
import com.obvalia.image.PictureManagerImpl;

import java.io.Serializable;

import org.json.JSONObject;

public class SplashAction implements Serializable, OnlineConfig.OnlineConfigUpdateListener {
    private Action mAction;
    private String mUrl;

    public SplashAction() {
        OnlineConfig.getInstance().addUpdateListener(this);
        this.refresh();
    }

    private void refresh() {
        JSONObject jsonData = OnlineConfig.getInstance().getConfig().optJSONObject("splash_action");
        if (jsonData != null) {
            this.mAction = (new Action()).parse(jsonData);
            this.mUrl = jsonData.optString("image_url");
            this.checkPicture();
        } else {
            this.mAction = null;
            this.mUrl = null;
        }

    }

    /**
     * Returns true only when the picture exists and is already downloaded. Otherwise it starts a
     * download (when there is a URL) and returns false, so a caller can poll it until the image is
     * ready.
     */
    public boolean checkPicture() {
        Picture picture = this.getPicture();
        if (picture != null) {
            if (picture.isDownloaded()) {
                return true;
            }

            picture.download(BaseApp.getApplication(), false);
        }

        return false;
    }

    public Action getAction() {
        return this.mAction;
    }

    public String getImageUrl() {
        return this.mUrl;
    }

    @Nullable
    public Picture getPicture() {
        Picture picture = null;
        if (!TextUtils.isEmpty(this.mUrl)) {
            picture = PictureManagerImpl.getInstance().getPicture(BaseApp.getApplication(), PictureImpl.Type.kOrdinaryUri, this.mUrl);
        }

        return picture;
    }

    @Override
    public void onConfigUpdated() {
        this.refresh();
    }
}
