package com.aldedex.zsbeng.hong.menye0816;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
