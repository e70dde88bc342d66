package com.velreren.xhook;

public final class BuildConfig {
}
