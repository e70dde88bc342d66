/*
 * Width and height of the frames to capture, 640x480 by default; the two-argument constructor
 * swaps in a default for each value that is not positive.
 */
package cn.obvalia.talk.module.classroom.camerakit.capture;

/**
 * 相机采集尺寸类
 */
public class CameraSize {

    private int width;
    private int height;

    public CameraSize() {
        this(640, 480);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The setters store values as given, without the fallback used by the constructor.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 创建一个指定尺寸的采集尺寸，如果非法，则使用默认尺寸
     *
     * @param width 采集宽度
     * @param height 采集高度
     */
    public CameraSize(int width, int height) {
        // Each dimension falls back on its own: CameraSize(0, 720) gives 640x720 and
        // CameraSize(-1, -1) gives 640x480.
        this.width = orDefault(width, 640);
        this.height = orDefault(height, 480);
    }

    private int orDefault(int value, int defaultValue) {
        return value <= 0 ? defaultValue : value;
    }
}
