/*
 * Mutable Lombok data holder for a promotion-status request, carrying the trigger, user key,
 * language, OS type, country and app id; build it with the builder or with setters.
 */
package com.linecorp.pion.promotion.internal.network.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PromotionStatusReq {
  private String trigger;
  private String userKey;
  private String language;
  private String osType;
  private String country;
  private String appId;
}
