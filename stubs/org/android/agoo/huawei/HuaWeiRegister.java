/* Plain stand-in for the Agoo Huawei channel's registration (see control/AgooFactory): never registered. */
package org.android.agoo.huawei;

public class HuaWeiRegister {
    public static boolean isChannelRegister = false;
}
