package com.obvalia.utils.autosize;

/**
 * 在PalfishAdaptStrategy中使用
 *
 */
public interface RendaVelAdapt {
}
