package com.kwai.kwaiutil;

public final class BuildConfig {}
