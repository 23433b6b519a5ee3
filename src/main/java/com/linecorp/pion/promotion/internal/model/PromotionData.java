/*
 * Carries a promotion's display data, built field by field through the Lombok builder or from a
 * Template plus a trigger and timing values. promotion and trigger are final, so @Data gives them
 * no setters.
 */
package com.linecorp.pion.promotion.internal.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class PromotionData {

    private Boolean allowCache;
    private String channel;
    private String frame;
    private Long notShowClickedAt;
    private Long notShowUntil;
    private final String promotion;
    private Long receivedAt;
    private final String trigger;
    private String type;
    private String frameType;

    /**
     * Copies allowCache, channel, frame JSON, promotion id, type and frame type from the template,
     * and takes trigger and the three timestamps from the caller. template must be non-null.
     */
    public PromotionData(Template template, String trigger, Long notShowClickedAt, Long notShowUntil, Long receivedAt) {
        this.allowCache = template.isAllowCache();
        this.channel = template.getChannel();
        this.frame = template.getFrameJson();
        this.notShowClickedAt = notShowClickedAt;
        this.notShowUntil = notShowUntil;
        this.promotion = template.getPromotionId();
        this.receivedAt = receivedAt;
        this.trigger = trigger;
        this.type = template.getType();
        this.frameType = template.getFrameType();
    }
}
