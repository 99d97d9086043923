package com.welvario.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * Opened from the agreement panel; shows the user policy text. Back returns to the panel.
 */
public class UserPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.policy);
        ((TextView) findViewById(R.id.policy_text)).setText(R.string.user_policy);
    }
}
