/*
 * A layout component's background colour or image plus border colour, corner radius and border;
 * Lombok adds accessors, and equality that counts Component's fields.
 */
package com.linecorp.pion.promotion.internal.model.layout;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Container extends Component {
    private String backgroundColor;
    private String backgroundImage;
    private String borderColor;
    private int cornerRadius;
    private int border;
}
