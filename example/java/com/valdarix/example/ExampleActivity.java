/*
 * Builds the game screen as three empty frames stacked vertically, then hands the activity to the
 * SDK. Permission answers and activity results go to the platform first and then on to the SDK.
 */
package com.valdarix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valdarix.common.VALDARIXConfigure;

/**
 * The game's main Activity: starts the privacy flow and hands the results on to the SDK. Its three
 * containers receive the ads.
 */
public class ExampleActivity extends Activity {

    /**
     * Package-private so the ad core can place its adapters into these frames; each is added to
     * the root in the order declared, so the banner frame is on top.
     */
    FrameLayout bannerContainer;
    FrameLayout expressContainer;
    FrameLayout splashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        expressContainer = new FrameLayout(this);
        splashContainer = new FrameLayout(this);
        root.addView(bannerContainer);
        root.addView(expressContainer);
        root.addView(splashContainer);
        setContentView(root);
        // Runs after setContentView, so the activity already shows its layout when the SDK starts
        // on it.
        VALDARIXConfigure.initMainAct(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);
    }
}
