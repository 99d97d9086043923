/*
 * Holds the string identifiers handed to the SDKs: mediation and game center app IDs and key, the
 * Umeng app key, and ad position IDs for reward, splash, banner and native slots. Every member is
 * a compile-time constant.
 */
package com.welvario.common;

/**
 * 常量类
 *
 */
public final class  Constants {
    public static final String PREFIX= "Kindergarten";
    public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String APP_XIAOMI_ID = "YOUR_XIAOMI_APP_ID";
    public static final String APP_XIAO_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final String POSITION_ID = "YOUR_POSITION_ID";
    public static final String UMENG_ID = "YOUR_UMENG_APPKEY";
    public static final String LANDSCAPE_Reward_POS_ID = "YOUR_REWARD_POS_ID";
    public static final String LANDSCAPE_SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    public static final String LANDSCAPE_Banner_POS_ID = "YOUR_SPLASH_POS_ID";
    public static final String NATIVE_BIG_POS_ID = "";
    public static final String NATIVE_SMALL_POS_ID = "";

}
