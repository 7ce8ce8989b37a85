// Stand-in for the LG game SDK's config, which can't be had: it only holds what the app gives it.
package com.ss.union.gamecommon;

public class LGConfig {
    public String appID, channel, appName;

    public static class Builder {
        private final LGConfig config = new LGConfig();

        public Builder appID(String appID) { config.appID = appID; return this; }

        public Builder mChannel(String channel) { config.channel = channel; return this; }

        public Builder appName(String appName) { config.appName = appName; return this; }

        public LGConfig build() { return config; }
    }
}
