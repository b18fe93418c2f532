/*
 * Bound service that hands clients a Messenger backed by an in-process Handler; incoming messages
 * reach handleMessage, which has no cases and ignores every what value.
 */
package com.fenrelor.pipitoolbox.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.NonNull;

public class AppMessengerService extends Service {
    /**
     * Created with the service instance on the main thread, so the no-argument Handler runs its
     * messages on the main looper.
     */
    public AppMessengerHandler handler = new AppMessengerHandler();
    public Messenger messenger = new Messenger(handler);

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping queued messages before nulling stops them running after the service is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public class AppMessengerHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // no message types are handled yet
            switch (msg.what) {

                default:
                    break;
            }
        }
    }
}
