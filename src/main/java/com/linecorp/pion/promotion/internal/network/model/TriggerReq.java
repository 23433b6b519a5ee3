/*
 * Holds the fields of a trigger request. Lombok supplies accessors, toString and a builder, and
 * because the all-args constructor is package-private, code outside this package creates instances
 * only through the builder.
 */
package com.linecorp.pion.promotion.internal.network.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@ToString
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class TriggerReq {
    private String trigger;
    private String userKey;
    private String advertisingId;
    private String language;
    private String osType;
    private String country;
    private Long screenWidth;
    private Long screenHeight;
    private String appId;
    private float scale;
    private String trackingId;
    private String trackingLinkId;
}
