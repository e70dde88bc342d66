/*
 * Lists the portrait segmentation algorithms, one on the CPU and two on the GPU, each with a
 * public integer code.
 */
package com.faceunity.core.enumeration

enum class FUPortraitSegmentationEnum (val value:Int) {
    /**
     * cpu算法
     */
    MODE_SEG_CPU_COMMON(0),
    /**
     * gpu算法
     */
    MODE_SEG_GPU_COMMON(1),
    MODE_SEG_GPU_METING(2)
}
