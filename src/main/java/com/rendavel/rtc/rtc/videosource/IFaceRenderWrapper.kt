/*
 * Holds an optional IFaceRender that can be read and replaced.
 */
package com.rendavel.rtc.rtc.videosource

import com.rendavel.face.interfaces.IFaceRender

interface IFaceRenderWrapper {
    fun getFaceRender(): IFaceRender?
    fun setFaceRender(render: IFaceRender?)
}
