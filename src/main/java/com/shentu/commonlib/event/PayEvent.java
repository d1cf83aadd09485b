/*
 * Immutable payment result that payment code posts and screens read; the channel number, success
 * flag and message are fixed at construction and are only read back through the getters.
 */
package com.shentu.commonlib.event;

/**
 * A payment's result; the channel is 1 for Alipay, 2 for WeChat.
 */
public class PayEvent {
    private final int payChannel;
    private final boolean payResult;
    private final String payMessage;

    public PayEvent(int payChannel, boolean payResult, String payMessage) {
        this.payChannel = payChannel;
        this.payResult = payResult;
        this.payMessage = payMessage;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public boolean isPayResult() {
        return payResult;
    }

    public String getPayMessage() {
        return payMessage;
    }

    @Override
    public String toString() {
        // Meant for log lines; a null message prints as the text null.
        return "PayEvent{payChannel=" + payChannel + ", payResult=" + payResult + ", payMessage=" + payMessage + "}";
    }
}
