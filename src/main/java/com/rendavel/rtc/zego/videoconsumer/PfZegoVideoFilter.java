package com.rendavel.rtc.zego.videoconsumer;

import android.graphics.SurfaceTexture;

import com.rendavel.face.entity.TextureDataType;
import com.rendavel.face.interfaces.IFaceRender;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.nio.ByteBuffer;

/*
自定义视频处理 ZegoVideoFilter
*/
public class PfZegoVideoFilter extends ZegoVideoFilter {
    private OnFirstLocalFrameCallback firstFrameCallback;
    private Client client;
    private boolean firstFrame = true;

    /* 美颜效果 */
    private IFaceRender faceRender;
    /**
     * Set once the first-frame callback has fired; reset by release so a reused filter notifies
     * again.
     */
    private boolean notified = false;

    /**
     * 停止和回收美颜资源, 由 PfZegoVideoFilterFactory 在销毁时调用
     */
    public synchronized void release() {
        // Stops the render before dropping it so its resources are freed; safe to call twice.
        if (faceRender != null) {
            faceRender.stop();
            faceRender = null;
        }
        notified = false;
    }

    /**
     * 开启视频处理
     *
     * @param client1 用于完成 ZegoVideoFilter 回调
     */
    @Override
    protected void allocateAndStart(Client client1) {
        client = client1;
        // Resets so the first frame after each start is delivered unprocessed.
        firstFrame = true;
    }

    /**
     * 停止处理视频
     */
    @Override
    protected void stopAndDeAllocate() {
        // Assumes allocateAndStart ran first; a null client here throws.
        client.destroy();
        client = null;
    }

    /**
     * 获取支持的 buffer 类型
     *
     * @return 使用 Texture2D 方式传递视频数据
     */
    @Override
    protected int supportBufferType() {
        // Value the SDK reads as texture 2D input, so the buffer methods below are not used.
        return 32;
    }

    /**
     * 申请共享 buffer 对象
     *
     * @param width  帧宽度
     * @param height 帧高度
     * @param stride stride 大小
     *
     * @return 申请下来的 ByteBuffer 索引
     */
    @Override
    protected int dequeueInputBuffer(int width, int height, int stride) {
        return 0;
    }

    /**
     * 获取 ByteBuffer
     *
     * @param buffer_index 申请到共享的 buffer 索引
     *
     * @return 返回的 ByteBuffer 对象
     */
    @Override
    protected ByteBuffer getInputBuffer(int buffer_index) {
        return null;
    }

    /**
     * 数据入列
     *
     * @param buffer_index   申请到共享的 buffer 索引
     * @param width          帧宽度
     * @param height         帧高度
     * @param stride         stride 大小
     * @param consume_time_1 耗时
     */
    @Override
    protected void queueInputBuffer(int buffer_index, int width, int height, int stride, long consume_time_1) {
    }


    /**
     * 获取 SurfaceTexture
     *
     * @return 要使用的 SurfaceTexture 对象
     */
    @Override
    protected SurfaceTexture getSurfaceTexture() {
        return null;
    }

    /**
     * 视频处理回调
     * 首帧直接交付原始纹理，之后交付美颜处理后的纹理
     *
     * @param texture_2d  原始数据
     * @param width       帧宽度
     * @param height      帧高度
     * @param timestampNs 时间戳
     */
    @Override
    protected void onProcessCallback(int texture_2d, int width, int height, long timestampNs) {
        // The first frame is sent as the raw texture while the render still processes it and its
        // output is discarded, so any render setup cost stays off the first delivered frame.
        if (firstFrame) {
            client.onProcessCallback(texture_2d, width, height, timestampNs);
            synchronized (this) {
                if (null != faceRender) {
                    faceRender.processTexture(texture_2d, TextureDataType.COMMON_TEXTURE, width, height);
                }
            }
            firstFrame = false;
        } else {
            // Without a face render the raw texture passes through unchanged.
            int output;
            synchronized (this) {
                output = null != faceRender
                        ? faceRender.processTexture(texture_2d, TextureDataType.COMMON_TEXTURE, width, height)
                        : texture_2d;
            }
            client.onProcessCallback(output, width, height, timestampNs);
        }

        // Fires at most once per release cycle; if no callback is set yet, it fires on the first
        // frame after one is set.
        if (!notified) {
            if (firstFrameCallback != null) {
                firstFrameCallback.onFirstFrame(width, height);
                notified = true;
            }
        }
    }

    /**
     * 设置美颜实例
     *
     * @param renderSetter
     */
    public synchronized void setFaceRender(IFaceRender renderSetter) {
        // May be set or replaced while frames run; null turns processing off.
        faceRender = renderSetter;
    }

    /**
     * 首帧画面输出事件回调
     *
     */
    public void setFirstFrameCallback(OnFirstLocalFrameCallback callback) {
        this.firstFrameCallback = callback;
    }

    public interface OnFirstLocalFrameCallback {
        void onFirstFrame(int width, int height);
    }
}
