package com.weldalor.push;

public final class BuildConfig {
}
