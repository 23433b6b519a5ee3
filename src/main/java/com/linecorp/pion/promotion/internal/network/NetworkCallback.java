/*
 * Reports a network call's outcome: a typed result, or the exception on failure.
 */
package com.linecorp.pion.promotion.internal.network;

public interface NetworkCallback<T> {
    void onResult(T result);

    void onError(Exception exception);
}
