package com.shentu.commonlib.utils;

/**
 * The WeChat app id last set up, which WeChat's callback activity uses to read WeChat's answers.
 */
public class WechatUtil {
    public static String appId = "";
}
