/* Plain stand-in for the Agoo push channel's token reporter (see AgooFactory): reports nowhere. */
package org.android.agoo.control;

import android.content.Context;

public class NotifManager {
    public void init(Context context) {
    }

    public void reportThirdPushToken(String token, String type) {
    }
}
