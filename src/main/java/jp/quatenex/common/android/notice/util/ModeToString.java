/*
 * Builds a debug string from an object's public instance fields by reflection, inherited ones
 * included. NoticeOption with an empty list gives "NoticeOption [notificationTypes=[], ]", with a
 * comma before the bracket. Private fields and getters are left out.
 */
package jp.quatenex.common.android.notice.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ModeToString {
    public static String Mode2String(Object model) {
        StringBuilder sb = new StringBuilder(model.getClass().getSimpleName()).append(" [");
        for (Field field : model.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                sb.append(field.getName()).append('=').append(field.get(model)).append(", ");
            } catch (IllegalAccessException e) {
                sb.append(field.getName()).append("=?, ");
            }
        }
        return sb.append(']').toString();
    }
}
