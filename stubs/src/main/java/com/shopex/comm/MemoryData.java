// Stand-in for the maker's com.shopex.comm library (not available): values kept in memory for one process.
package com.shopex.comm;

public class MemoryData {

    private static String ip_version_url = "";

    public static String getIp_version_url() {
        return ip_version_url;
    }

    public static void setIp_version_url(String url) {
        ip_version_url = url;
    }
}
