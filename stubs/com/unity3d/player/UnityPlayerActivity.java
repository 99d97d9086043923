// Stand-in for Unity's player activity (the engine is not rebuilt here): a plain placeholder
// where the game would render.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView game = new TextView(this);
        game.setText("Unity");
        game.setTextColor(Color.WHITE);
        game.setBackgroundColor(0xFF2E7D32);
        game.setGravity(Gravity.CENTER);
        setContentView(game);
    }
}
