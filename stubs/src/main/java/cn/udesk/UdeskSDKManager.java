// Stand-in for Udesk's customer-service SDK: the Udesk chat screen and service are not here, so entering a chat only records the session in memory.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();

    private UdeskConfig config;
    private String sdkToken;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public synchronized void entryChat(Context context, UdeskConfig config, String sdkToken) {
        this.config = config;
        this.sdkToken = sdkToken;
    }
}
