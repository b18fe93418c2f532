/*
 * Receives HMS push callbacks and forwards them into the agoo/ACCS push stack. An incoming message
 * may first ping the ACCS channel service; its payload then goes to a lazily created AgooFactory.
 * New tokens are reported through NotifManager under the "HW_TOKEN" type, and the other callbacks
 * only log. Both forwarding paths catch Throwable and log it through ALog, so push failures never
 * reach HMS.
 */
package com.fenrelor.pipitoolbox.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.fenrelor.pipitoolbox.utils.Logger;
import com.taobao.accs.utl.ALog;

import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;
import org.android.agoo.huawei.HuaWeiRegister;

public class HuaWeiPushMessageService extends HmsMessageService {
    private static final String TAG = "HuaWeiPushMessageService";
    public AgooFactory agooFactory;

    public HuaWeiPushMessageService() {
        Logger.INSTANCE.log(TAG, "华为推送" + " HuaWeiPushMessageService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Pure pass-through to HmsMessageService; onStartCommand and onDestroy below likewise add
        // nothing.
        return super.onBind(intent);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Logger.INSTANCE.log(TAG, "onDeletedMessages ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Logger.INSTANCE.log(TAG, "华为推送" + " onMessageReceived=" + message.getToken());
        try {
            // The ping is sent only when HuaWeiRegister has marked the channel registered; the
            // explicit class name targets a service in another package.
            if (HuaWeiRegister.isChannelRegister) {
                Intent intent = new Intent();
                intent.setAction("org.agoo.android.intent.action.PING_V4");
                intent.setClassName("com.taobao.taobao",
                        "com.taobao.accs.ChannelService");
                intent.putExtra("source","huawei-bundle");
                this.startService(intent);
            }
            String content = message.getData();
            ALog.i("HuaweiPushMessageService","onPushMsg", "content",content);
            // Created on the first message and reused for later ones on this service instance.
            if (agooFactory == null) {
                agooFactory = new AgooFactory();
                agooFactory.init(this, null,null);
            }
            // getBytes() uses the platform default charset; a null payload throws here and lands
            // in the catch below.
            agooFactory.msgRecevie (content.getBytes(), "huawei", null);
        } catch (Throwable e) {
            ALog.e("HuaWeiPushMessageService","onPushMsg",e, new Object[0]);
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        Logger.INSTANCE.log(TAG, "华为推送" + " onMessageSent=" + msgId);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Logger.INSTANCE.log(TAG, "华为推送" + " onNewToken=" + token);
        try {
            // An empty or null token is skipped, so nothing is reported.
            if(TextUtils.isEmpty(token)){
            }else{
                Logger.INSTANCE.log(TAG, "token：" + token);
                NotifManager manager = new NotifManager();
                manager.init(getApplicationContext());
                manager.reportThirdPushToken(token, "HW_TOKEN");
            }
        } catch (Throwable e) {
            ALog.e("HuaWeiPushMessageService","onToken", e, new Object[0]);
        }
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        Logger.INSTANCE.log(TAG, "华为推送" + " onSendError=" + msgId);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        Logger.INSTANCE.log(TAG, "onTokenError " + e.getMessage());
    }

}
