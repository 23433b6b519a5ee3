/*
 * Lazily created singleton that maps each server type and phase to a host name and adds the scheme
 * on request. It also returns a fixed HTTPS endpoint for log collection.
 */
package com.linecorp.pion.promotion.internal.data;

import com.linecorp.pion.promotion.Promotion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServerInfo {
    private static ServerInfo instance = null;
    private final Map<SERVER_TYPE, Map<Promotion.Phase, String>> hosts = new HashMap<>();

    public enum SERVER_TYPE {
        PROMOTION,
        TRACKING
    }

    private ServerInfo() {
        for (SERVER_TYPE type : SERVER_TYPE.values()) {
            Map<Promotion.Phase, String> phases = new HashMap<>();
            for (Promotion.Phase phase : Promotion.Phase.values()) {
                // The host is the phase name and the type name, lower-cased with the English
                // locale and joined with dots before a fixed suffix, so TRACKING gives
                // "<phase>.tracking.example".
                phases.put(phase, phase.name().toLowerCase(Locale.ENGLISH) + "." + type.name().toLowerCase(Locale.ENGLISH) + ".example");
            }
            hosts.put(type, phases);
        }
    }

    public static ServerInfo getInstance() {
        if (instance == null) {
            instance = new ServerInfo();
        }
        return instance;
    }

    /**
     * Every type and phase pair is filled in by the constructor, so both lookups find a host for
     * any non-null arguments.
     */
    public String getServerHost(boolean ssl, SERVER_TYPE type, Promotion.Phase phase) {
        return (ssl ? "https://" : "http://") + hosts.get(type).get(phase);
    }

    public String getNeloHost() {
        return "https://log-collector.example/_store";
    }
}
