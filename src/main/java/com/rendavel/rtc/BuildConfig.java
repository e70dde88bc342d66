package com.rendavel.rtc;

public final class BuildConfig {
}
