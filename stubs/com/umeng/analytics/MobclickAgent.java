// Small replacement for Umeng's analytics SDK (not served here): records each event in the
// Android log with the app key and channel given to UMConfigure.init, and drops events sent
// before it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    public static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        if (UMConfigure.appKey == null) {
            Log.w(TAG, "UMConfigure.init not called, event dropped: " + eventId);
        } else {
            Log.i(TAG, "event " + eventId + " appkey=" + UMConfigure.appKey + " channel=" + UMConfigure.channel);
        }
    }
}
