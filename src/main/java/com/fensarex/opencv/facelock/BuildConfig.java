package com.fensarex.opencv.facelock;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
