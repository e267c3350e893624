// Stand-in for Udesk's UdeskConfig: the visitor info and agent group a chat is opened with.
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig {
    private final Map<String, String> defaultUserInfo;
    private final String groupId;
    private final boolean groupIdForced;

    private UdeskConfig(Builder builder) {
        defaultUserInfo = builder.defaultUserInfo;
        groupId = builder.groupId;
        groupIdForced = builder.groupIdForced;
    }

    public static class Builder {
        private Map<String, String> defaultUserInfo;
        private String groupId;
        private boolean groupIdForced;

        public Builder setDefaultUserInfo(Map<String, String> defaultUserInfo) {
            this.defaultUserInfo = defaultUserInfo;
            return this;
        }

        public Builder setGroupId(String groupId, boolean forced) {
            this.groupId = groupId;
            this.groupIdForced = forced;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
