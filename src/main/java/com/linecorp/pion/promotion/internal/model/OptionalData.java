/*
 * Mutable holder for three optional string attributes, with Lombok accessors, a builder and both
 * constructors.
 */
package com.linecorp.pion.promotion.internal.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OptionalData {

    private String countryCode;
    private String advertisingId;
    private String appVersion;
}
