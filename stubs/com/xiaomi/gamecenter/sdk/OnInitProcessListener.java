// Stand-in for Xiaomi's game-centre SDK (not served here): only what this app calls.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> unions, int resultCode);

    void onMiSplashEnd();
}
