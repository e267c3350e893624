// Stand-in for Qiyu (Unicorn) YSFUserInfo: the visitor's id and profile data (a JSON array string).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
