package com.rendavel.thirdpush;

public final class BuildConfig {
}
