package com.linecorp.trident.interop.growthy;

public final class R {
}
