/*
 * Initializes three SDKs once per process start, in fixed order: the Xiaomi MiMo ad mediation SDK
 * (debug and staging off), the Xiaomi game center platform, and Umeng analytics. Each SDK reports
 * its init result only through a callback that writes a log line, so a failed init is neither
 * retried nor shown to the user. The MiAppInfo built for the game center is kept in a public
 * static field, readable from anywhere after onCreate has run.
 */
package com.welvario.common;

import android.app.Application;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class AdApplication extends Application {
    public static MiAppInfo appInfo;
    public static final String TAG = "MainActivity";
    @Override
    public void onCreate() {
        super.onCreate();
        MiMoNewSdk.init(this, Constants.APP_ID, getString(R.string.app_name),
                new MIMOAdSdkConfig.Builder()
                        .setDebug(false)
                        .setStaging(false)
                        .build(), new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "mediation config init success");
                    }

                    @Override
                    public void onFailed(int code) {
                        // The failure code is received but not logged, so the log shows only that
                        // init failed.
                        Log.d(TAG, "mediation config init failed");
                    }
                });

        MiCommplatform.setNeedCheckPayment(false);
        // Holds the game center app ID and key, and is passed to MiCommplatform.Init just below.
        appInfo = new MiAppInfo();
        appInfo.setAppId(Constants.APP_XIAOMI_ID);
        appInfo.setAppKey(Constants.APP_XIAO_KEY);
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess( List<String> unions, int resultCode) {
                Log.i(TAG,"Init success");
            }
            @Override
            public void onMiSplashEnd() {
            }
        });

        // Arguments are the Umeng app key, the channel name "XiaoMi", the phone device type and a
        // null push secret.
        UMConfigure.init(this, Constants.UMENG_ID, "XiaoMi", UMConfigure.DEVICE_TYPE_PHONE, null);

        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);//支持多进程打点

    }
}
