/*
 * Resolves HTTPS base URLs: tracking hosts come from a fixed table keyed by environment name, and
 * getNeloHost returns a fixed log endpoint.
 */
package com.linecorp.games.MarketingTrackingSDK.server;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ServerInfo2 {
    private static final String server_always_https = "https://";
    private static ServerInfo2 instance = null;
    /**
     * Static but filled by the private constructor, so it is populated only after getInstance has
     * run.
     */
    private static Map<String, String> hosts;

    public enum ServerType {
        TRACKING;

    }
    private ServerInfo2() {
        hosts = new HashMap<>();
        hosts.put("ALPHA", "alpha.tracking.example");
        hosts.put("BETA", "beta.tracking.example");
        hosts.put("STAGING", "staging.tracking.example");
        hosts.put("SANDBOX", "sandbox.tracking.example");
        hosts.put("RELEASE", "release.tracking.example");
    }
    public static ServerInfo2 getInstance() {
        if (instance == null) {
            instance = new ServerInfo2();
        }
        return instance;
    }

    public String getServerHost(ServerType serviceType, String server) {
        StringBuilder sb = new StringBuilder();
        sb.append(server_always_https);

        switch (serviceType) {
            case TRACKING:
                sb.append(hosts.get(server));
                break;
        }

        Log.d("MTK_ServerInfo", "Server type: " + serviceType + "\tgetServerHost: " + sb);
        return sb.toString();
    }

    public String getNeloHost() {
        StringBuilder sb = new StringBuilder();
        sb.append(server_always_https);

        sb.append("log-collector.example").append("/_store");

        return sb.toString();
    }
}
