// Stand-in for Xiaomi's ad SDK (not served here): shows a plain placeholder ad with a skip button
// and dismisses it after splashAdTimeOut ms on the main looper.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }

    public MMAdSplash(Context context, String positionId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        ViewGroup container = config.getSplashContainer();
        if (container == null) {
            listener.onError(new MMAdError(-1, "no splash container"));
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable dismiss = listener::onAdDismissed;
        TextView ad = new TextView(container.getContext());
        ad.setText("广告");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF1565C0);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> listener.onAdClicked());
        Button skip = new Button(container.getContext());
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(dismiss);
            listener.onAdSkip();
        });
        container.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        container.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        listener.onAdShow();
        handler.postDelayed(dismiss, config.splashAdTimeOut);
    }
}
