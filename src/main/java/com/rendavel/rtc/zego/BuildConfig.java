package com.rendavel.rtc.zego;

public final class BuildConfig {
}
