/*
 * Plain stand-in for the cocos2d-x game engine's screen (org.cocos2dx.javascript.AppActivity; the
 * engine is not rebuilt here). It shows which unzipped game it was started on, holds a banner view
 * handed to it, and is told of finished reward ads. Called members only.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

public class AppActivity extends Activity {
    public static final String EXTRA_GAME_PATH = "gamePath";

    private FrameLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView game = new TextView(this);
        game.setText(getIntent().getStringExtra(EXTRA_GAME_PATH));
        bannerLayout = new FrameLayout(this);
        root.addView(game);
        root.addView(bannerLayout);
        setContentView(root);
    }

    /** A reward ad finished: the game may hand out its reward. */
    public static void adCompleteToGame() {
    }

    public void addBannerAdView(RemoteViews bannerAdView) {
        bannerLayout.removeAllViews();
        bannerLayout.addView(bannerAdView.apply(this, bannerLayout));
    }
}
