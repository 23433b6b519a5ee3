/*
 * A Layout subtype with no members of its own.
 */
package com.linecorp.pion.promotion.internal.model;

import com.linecorp.pion.promotion.internal.model.layout.Layout;

public class Poster extends Layout {

}
