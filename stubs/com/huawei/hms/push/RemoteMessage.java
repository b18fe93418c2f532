/* Plain stand-in for Huawei HMS push's message (see HmsMessageService): its token and data. */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String token;
    private final String data;

    public RemoteMessage(String token, String data) {
        this.token = token;
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public String getData() {
        return data;
    }
}
