package com.rendavel.chat;

public final class BuildConfig {
}
