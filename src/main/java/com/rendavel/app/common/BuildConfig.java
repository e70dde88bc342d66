package com.rendavel.app.common;

public final class BuildConfig {}
