package com.umeng.umverify;

/**
 * Stand-in for the answer of Umeng's one-key login; ret is a JSON text with code, msg and token.
 */
public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
