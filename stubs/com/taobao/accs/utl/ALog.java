/* Plain stand-in for the Umeng/Taobao push channel's log (not served): writes to android.util.Log. */
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, msg + " " + Arrays.toString(args));
    }

    public static void e(String tag, String msg, Throwable e, Object... args) {
        Log.e(tag, msg + " " + Arrays.toString(args), e);
    }
}
