/*
 * Pairs an MKTErrorCode with a message; Lombok generates getters, equality, hashing and toString
 * from both fields.
 */
package com.linecorp.games.MarketingTrackingSDK.error2;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class MKTError {
    MKTErrorCode code;
    String message;

    public MKTError(MKTErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }
}
