/*
 * Subclasses the push library's MeizuPushReceiver, adding and overriding nothing.
 */
package com.fenrelor.pipitoolbox.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuReceiver extends MeizuPushReceiver {
}
