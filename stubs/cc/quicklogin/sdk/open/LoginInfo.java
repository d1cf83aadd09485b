/*
 * Keeps its code and message; every other getter returns a fixed value.
 */
package cc.quicklogin.sdk.open;

/**
 * Stand-in for the one-key login's answer.
 */
public class LoginInfo {
    private final int resultCode;
    private final String msg;

    public LoginInfo(int resultCode, String msg) {
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getOperatorType() {
        return "";
    }

    public String getAccessCode() {
        return "";
    }

    public String getAuthCode() {
        return "";
    }

    public String getTraceId() {
        return "";
    }

    public String getMobile() {
        return "";
    }

    @Override
    public String toString() {
        return "LoginInfo{resultCode=" + resultCode + ", msg=" + msg + "}";
    }
}
