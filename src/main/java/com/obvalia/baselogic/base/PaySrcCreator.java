package com.obvalia.baselogic.base;

/**
 * Supplies the "paysrc" value sent with payment orders.
 */
public interface PaySrcCreator {

    int getPaySrc();
}
