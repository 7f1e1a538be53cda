/*
 * Stand-in for the Cocos Creator engine's activity (com.cocos.lib.CocosActivity), which comes with the engine.
 */
package com.cocos.lib;

import android.app.Activity;

/**
 * Empty here; the engine's activity sets up the game surface and engine.
 */
public class CocosActivity extends Activity {
}
