package com.rendavel.account;

public final class BuildConfig {
}
