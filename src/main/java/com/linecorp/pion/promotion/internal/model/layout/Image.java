/*
 * A layout component holding one image string, with Lombok accessors and equality.
 */
package com.linecorp.pion.promotion.internal.model.layout;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Image extends Component {
    private String image;
}
