/*
 * Holds a deeplink URI together with a flag saying whether it is still pending, built through a
 * hand-written builder. Lombok supplies the getters, equals, hashCode and toString.
 */
package com.linecorp.games.MarketingTrackingSDK.deeplink;

import android.net.Uri;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class PendingDeeplink {
    Uri deeplink;
    /**
     * Only this flag has a setter, which Lombok names setPending, so the flag can change on an
     * existing instance while the URI has no public setter.
     */
    @Setter
    boolean isPending;
    PendingDeeplink(Uri deeplink, boolean isPending) {
        this.deeplink = deeplink;
        this.isPending = isPending;
    }

    public static PendingDeeplinkBuilder builder() {
        return new PendingDeeplinkBuilder();
    }

    public static class PendingDeeplinkBuilder {
        private Uri deeplink;
        /**
         * Unset builder fields stay null and false, so calling build() without pending() yields a
         * non-pending instance.
         */
        private boolean pending;

        PendingDeeplinkBuilder() {
        }

        public PendingDeeplinkBuilder deeplink(Uri deeplink) {
            this.deeplink = deeplink;
            return this;
        }

        public PendingDeeplinkBuilder pending(boolean pending) {
            this.pending = pending;
            return this;
        }

        public PendingDeeplink build() {
            return new PendingDeeplink(this.deeplink, this.pending);
        }

        public String toString() {
            return "PendingDeeplink.PendingDeeplinkBuilder(deeplink=" + this.deeplink + ", isPending=" + this.pending + ")";
        }
    }
}
