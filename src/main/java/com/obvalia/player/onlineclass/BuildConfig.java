package com.obvalia.player.onlineclass;

public final class BuildConfig {
}
