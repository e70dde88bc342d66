/*
 * A video source for the Agora SDK that also hands out the FURenderer, the capture parameters, a
 * first-local-frame callback and a camera-open failure callback, so code consuming the source can
 * reach them without holding them separately.
 */
package cn.obvalia.talk.module.classroom.rtc;

import cn.obvalia.talk.module.classroom.camerakit.capture.CaptureParams;
import cn.obvalia.talk.module.classroom.faceunity.OpenCameraFailureCallback;

import com.faceunity.render.FURenderer;

import io.agora.rtc.mediaio.IVideoSource;

public interface IVideoSourceWrapper extends IVideoSource {
    OnFirstLocalVideoFrameCallback getLocalVideoFrameCallback();

    FURenderer getFURenderer();

    OpenCameraFailureCallback getOpenCameraFailureCallback();

    CaptureParams getCaptureParams();
}
