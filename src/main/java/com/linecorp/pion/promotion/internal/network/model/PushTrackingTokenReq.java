/*
 * Mutable Lombok data holder for a push tracking-token request, pairing the token with app id,
 * user key, OS type and country; Lombok generates its builder and accessors.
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
public class PushTrackingTokenReq {
  private String appId;
  private String trackingToken;
  private String userKey;
  private String osType;
  private String country;
}
