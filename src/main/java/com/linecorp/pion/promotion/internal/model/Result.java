/*
 * An immutable call outcome: a success flag, a numeric code and a message, plus a payload of any
 * type; Lombok generates the getters, equality and builder.
 */
package com.linecorp.pion.promotion.internal.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Result<T> {
    private final Boolean success;
    private final Integer code;
    private final String message;
    private final T param;

    public Result(Boolean success, Integer code, String message, T param) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.param = param;
    }
}
