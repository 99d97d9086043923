package com.welvario.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * Opened from the agreement panel; shows the privacy policy text. Back returns to the panel.
 */
public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.policy);
        ((TextView) findViewById(R.id.policy_text)).setText(R.string.privacy_policy);
    }
}
