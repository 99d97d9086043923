// Stand-in for Xiaomi's ad SDK (not served here): only what this app calls.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
