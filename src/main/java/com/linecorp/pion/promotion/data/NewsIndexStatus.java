/*
 * Immutable Lombok value with a builder, holding one template's name and its counts of total, new
 * and unread new content.
 */
package com.linecorp.pion.promotion.data;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class NewsIndexStatus {
    String templateId;
    String name;
    int contentCountOfTotal;
    int contentCountOfNew;
    int contentCountOfUnreadNew;
}
