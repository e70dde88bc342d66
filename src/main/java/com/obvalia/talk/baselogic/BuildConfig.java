package com.obvalia.talk.baselogic;

public final class BuildConfig {
}
