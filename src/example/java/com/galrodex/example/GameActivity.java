/*
 * Each override calls super first and then the PlatformInterface method of the same name, so
 * PlatformInterface acts on state Android has already applied. attachBaseContext runs before
 * onCreate, so PlatformInterface has the base context before init receives the activity.
 */
package com.galrodex.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.IUnityPlayer;

/**
 * The game's part, as its own activity plays it: it hands itself to PlatformInterface and forwards
 * its lifecycle.
 */
public class GameActivity extends Activity implements IUnityPlayer {
    /**
     * The Unity game object name that PlatformInterface addresses its messages to; the tests strip
     * it and one space from each UnityPlayer log line.
     */
    public static final String LISTENER = "PlatformListener";

    @Override
    public Activity GetGameActivity() {
        return this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PlatformInterface.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init gets this activity and the listener name; savedInstanceState is null on a first
        // start.
        PlatformInterface.init(this, LISTENER, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformInterface.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformInterface.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformInterface.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformInterface.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformInterface.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformInterface.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformInterface.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // For a plain Activity, super finishes the activity before PlatformInterface hears of the
        // back press.
        PlatformInterface.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformInterface.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformInterface.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
