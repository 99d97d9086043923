// Small replacement for Umeng's analytics SDK (not served here): keeps the app key and channel
// that MobclickAgent records with each event.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /** Set by init; null until then. */
    public static String appKey;
    public static String channel;

    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setProcessEvent(boolean processEvent) {
    }
}
