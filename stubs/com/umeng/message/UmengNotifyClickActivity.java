/*
 * Plain stand-in for the Umeng push SDK's notification-click screen (the SDK is not served). Once
 * the screen is created it hands the intent that opened it to onMessage, as the SDK does with an
 * offline push's click.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
