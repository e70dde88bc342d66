/*
 * Holds a slider's display state: the label, the start, end and current values, the step size, and
 * whether it takes input while still visible.
 */
package cn.obvalia.talk.module.classroom.model;

public class SliderInfo {

    /**
     * 滑块文字提示
     */
    public String label;

    /**
     * 起始数字
     */
    public int startValue;

    /**
     * 终止数字
     */
    public int endValue;

    /**
     * 当前数字
     */
    public int currentValue;

    /**
     * 每次滑动的步值
     */
    public int stepSize;

    /**
     * 是否可用，区别于隐藏，允许可视，但不可用
     */
    public boolean enabled = true;

    public SliderInfo(long data) {
    }

}
