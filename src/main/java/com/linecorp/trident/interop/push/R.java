package com.linecorp.trident.interop.push;

/**
 * Empty placeholder R class for this package.
 */
public final class R {
}
