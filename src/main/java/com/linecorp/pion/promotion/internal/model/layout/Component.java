/*
 * Base layout component holding size, margin and padding. Width and height are nullable, while
 * margins and padding default to zero. checkAndSetProperty fills any field, including a
 * subclass's, from a configuration key and value by reflection.
 */
package com.linecorp.pion.promotion.internal.model.layout;

import com.linecorp.pion.promotion.exception.ConfigurationException;

import java.lang.reflect.Field;

import lombok.Data;

@Data
public class Component {
    private Integer width;
    private Integer height;
    private int marginTop;
    private int marginLeft;
    private int marginRight;
    private int marginBottom;
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    public void checkAndSetProperty(String key, Object value) throws ConfigurationException {
        // The search starts at the runtime class and climbs toward Object, so a Checkbox key like
        // "text" is found before the Component fields are tried.
        for (Class<?> type = getClass(); type != Object.class; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(key);
                field.setAccessible(true);
                if (field.getType() == String.class) {
                    field.set(this, value.toString());
                } else {
                    // Every non-String field is parsed as an integer from the value's text: "12"
                    // sets marginTop to 12, while "1.5" fails and is reported as "marginTop : "
                    // plus the parser's message.
                    field.set(this, Integer.valueOf(value.toString()));
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the parent component
            } catch (IllegalAccessException | NumberFormatException e) {
                throw new ConfigurationException(key + " : " + e.getMessage());
            }
        }
        // Reached only when no class in the chain declares the key.
        throw new ConfigurationException("Unknown property : " + key);
    }
}
