package com.zenrotro.opensdk.media;

public final class BuildConfig {
}
