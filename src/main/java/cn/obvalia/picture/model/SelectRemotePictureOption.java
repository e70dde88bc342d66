/*
 * Carries the photos to choose from plus two flags that start false; each setter returns the same
 * object, so calls can be chained before the option is handed on.
 */
package cn.obvalia.picture.model;

import com.obvalia.account.image.InnerPhoto;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectRemotePictureOption implements Serializable {
    private final ArrayList<InnerPhoto> mPhotos;
    private boolean bNeedBlankPhoto;
    private boolean bNeedLocalPhoto;


    public SelectRemotePictureOption(ArrayList<InnerPhoto> photos) {
        // The list is kept as given, not copied, so later changes by the caller show through
        // getPhotos.
        this.mPhotos = photos;
        this.bNeedBlankPhoto = false;
        this.bNeedLocalPhoto = false;
    }

    public ArrayList<InnerPhoto> getPhotos() {
        return this.mPhotos;
    }

    public boolean needBlankPhoto() {
        return this.bNeedBlankPhoto;
    }

    public boolean needLocalPhoto() {
        return this.bNeedLocalPhoto;
    }

    public SelectRemotePictureOption setNeedBlankPhoto(boolean bNeedBlankPhoto) {
        this.bNeedBlankPhoto = bNeedBlankPhoto;
        return this;
    }

    public SelectRemotePictureOption setNeedLocalPhoto(boolean bNeedLocalPhoto) {
        this.bNeedLocalPhoto = bNeedLocalPhoto;
        return this;
    }
}
