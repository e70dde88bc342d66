/*
 * Enum of three picture-related event constants, with no other members.
 */
package com.obvalia.talk.baseservice.picture;

public enum EventTypePicture {
    kMessageImageSelected,
    kPhotoAlbumAddImageSelected,
    kInnerPhotoSelected
}
