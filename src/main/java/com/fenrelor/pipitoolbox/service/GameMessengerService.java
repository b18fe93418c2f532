/*
 * Bound service that lets clients send commands through a Messenger: they bind, receive the
 * Messenger's binder, and send Messages to GameMessengerHandler. A message with what 1 notifies
 * AppActivity that an ad completed. A message with what 2 carries a banner RemoteViews to the top
 * activity. On destroy, the handler's queue is cleared and the handler released.
 */
package com.fenrelor.pipitoolbox.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.fenrelor.pipitoolbox.utils.Logger;

import org.cocos2dx.javascript.AppActivity;

public class GameMessengerService extends Service {
    public static String tag = "GameMessengerService";
    /**
     * The handler's Looper comes from the main thread that creates the service, so the calls below
     * run on the UI thread.
     */
    public GameMessengerHandler handler = new GameMessengerHandler();
    public Messenger messenger = new Messenger(handler);

    public static String getTag() {
        return tag;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.INSTANCE.log(tag, "服务 onDestroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public class GameMessengerHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message what 1 carries no payload; only the type matters.
                    AppActivity.adCompleteToGame();
                    break;
                // what 2 expects a RemoteViews under "bannerAdView". It is added only when
                // ActivityUtils.getTopActivity() returns an AppActivity; otherwise the view is dropped without
                // notice.
                case 2:
                    if (msg.getData() != null) {
                        RemoteViews bannerAdView = msg.getData().getParcelable("bannerAdView");
                        // Logs the current top activity before the check so a dropped banner can
                        // be traced.
                        Logger.INSTANCE.log(getTag(), " 栈顶activity = " + ActivityUtils.getTopActivity());
                        if (bannerAdView != null && ActivityUtils.getTopActivity() != null && ActivityUtils.getTopActivity() instanceof AppActivity) {
                            ((AppActivity) ActivityUtils.getTopActivity()).addBannerAdView(bannerAdView);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
