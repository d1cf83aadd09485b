package com.zalvidor.shentu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalvidor.shentu.kuaiwanst";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "70.7.20220122";
  public static final String UMEMG_KEY = "null";
  public static final String UMEMG_CHANNEL = "null";
  public static final String BYTEDANCE_PARAMS = "";
  public static final String BAIDU_PARAMS = "";
  public static final String OPEN_INSTALL_KEY = "";
}
