package com.rendavel.rtc.agora;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
