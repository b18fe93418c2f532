/* Plain stand-in for the Umeng/Agoo push channel (not served): a vendor message handed on goes nowhere. */
package org.android.agoo.control;

import android.content.Context;

public class AgooFactory {
    public void init(Context context, Object notifManager, Object messageService) {
    }

    public void msgRecevie(byte[] message, String source, Object extras) {
    }
}
