// Stand-in for ShareSDK's entry point: hands out one Platform per name and keeps each platform's developer info in memory.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();
    private static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<>();

    public static synchronized void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
        devInfo.put(platformName, info);
    }

    /** Null for a platform the app does not ship. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) platform = new Wechat();
            else if (WechatMoments.NAME.equals(name)) platform = new WechatMoments();
            else if (QQ.NAME.equals(name)) platform = new QQ();
            else if (QZone.NAME.equals(name)) platform = new QZone();
            else if (SinaWeibo.NAME.equals(name)) platform = new SinaWeibo();
            else return null;
            platforms.put(name, platform);
        }
        return platform;
    }
}
