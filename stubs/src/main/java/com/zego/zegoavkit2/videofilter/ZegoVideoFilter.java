// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public abstract class ZegoVideoFilter {
    public interface Client {
        void destroy();

        void onProcessCallback(int textureId, int width, int height, long timestampNs);
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int supportBufferType();

    protected abstract int dequeueInputBuffer(int width, int height, int stride);

    protected abstract ByteBuffer getInputBuffer(int index);

    protected abstract void queueInputBuffer(int index, int width, int height, int stride, long timestampNs);

    protected abstract SurfaceTexture getSurfaceTexture();

    protected abstract void onProcessCallback(int textureId, int width, int height, long timestampNs);
}
