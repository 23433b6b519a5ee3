/*
 * Layout for the board frame; all properties come from Layout.
 */
package com.linecorp.pion.promotion.internal.model;

import com.linecorp.pion.promotion.internal.model.layout.Layout;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Board extends Layout {
}
