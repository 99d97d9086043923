package com.welvario.common;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's player runs here once HorizonSplashAdActivity has finished.
 */
public class MainActivity extends UnityPlayerActivity {
}
