package com.netease.messiah;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity: it starts the crash-report and AR bridges; the engine draws the screen.
 */
public class GameActivity extends Activity {
    private InsightAR insightAR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Dump(this).initialize();
        insightAR = new InsightAR(this);
        insightAR.initialize();
    }

    @Override
    protected void onDestroy() {
        insightAR.onDestroy();
        super.onDestroy();
    }
}
