package cc.quicklogin.sdk.open;

/**
 * Stand-in for the one-key login's callback.
 */
public interface LoginResultListener {
    void onComplete(LoginInfo loginInfo);
}
