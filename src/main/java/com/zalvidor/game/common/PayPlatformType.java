package com.zalvidor.game.common;

/**
 * The payment types that the game passes to PlatformSDK.pay and hasPayPlatform.
 */
public enum PayPlatformType {
    ALIPAY(1),
    WECHAT(2),
    WECHAT_MINI(3),
    WECHAT_NOW_PAY_WAP(4);

    private final int value;

    PayPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
