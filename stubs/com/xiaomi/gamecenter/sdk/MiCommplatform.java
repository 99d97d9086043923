// Stand-in for Xiaomi's game-centre SDK (not served here): init answers once and every login
// succeeds with code 0.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.Collections;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    public static void setNeedCheckPayment(boolean needCheckPayment) {
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        listener.finishInitProcess(Collections.<String>emptyList(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void requestPermission(Activity activity) {
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(0, new MiAccountInfo());
    }
}
