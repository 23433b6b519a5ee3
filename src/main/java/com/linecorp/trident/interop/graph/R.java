package com.linecorp.trident.interop.graph;

public final class R {
}
