/*
 * Layout component adding text, color and style; its equality also compares the inherited size,
 * margin and padding fields.
 */
package com.linecorp.pion.promotion.internal.model.layout;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Checkbox extends Component {
    private String text;
    private String textColor;
    private String textStyle;
}
