package com.prinero.lightsabercamerasimulator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
