package com.zalvidor.main.jni;

/**
 * Native helpers in libstutils, which STMainActivity loads.
 */
public class JniHelper {
    public static native String onDecrypt(String data);
}
