/*
 * Holds one promotion trigger: a trigger id, the fields copied out of a Template, a last-access
 * timestamp and a hide flag. The Template-based constructor copies five of the template's fields,
 * and getTemplate builds a new Template from those same five fields. A trigger therefore keeps no
 * defaultLanguage or frameType, and the Template that getTemplate returns leaves both unset.
 */
package com.linecorp.pion.promotion.internal.model;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class PromotionTrigger {
    private String triggerId;
    private String promotionId;
    private String channel;
    /**
     * A primitive, so it is false when nothing sets it; hide is a Boolean and can stay null.
     */
    private boolean allowCache;
    private String type;
    private String frame;
    private Long lastAccessTimestamp;
    private Boolean hide;

    public PromotionTrigger() {
    }

    /**
     * The template must not be null, because its getters are called directly; its frameJson is
     * stored in frame.
     */
    public PromotionTrigger(String triggerId,
                            Template template,
                            Long lastAccessTimestamp,
                            Boolean hide) {
        this.triggerId = triggerId;
        this.promotionId = template.getPromotionId();
        this.channel = template.getChannel();
        this.allowCache = template.isAllowCache();
        this.type = template.getType();
        this.frame = template.getFrameJson();
        this.lastAccessTimestamp = lastAccessTimestamp;
        this.hide = hide;
    }

    public PromotionTrigger(String triggerId,
                            String promotionId,
                            String channel,
                            boolean allowCache,
                            String type,
                            String frame,
                            Long lastAccessTimestamp,
                            Boolean hide) {
        this.triggerId = triggerId;
        this.promotionId = promotionId;
        this.channel = channel;
        this.allowCache = allowCache;
        this.type = type;
        this.frame = frame;
        this.lastAccessTimestamp = lastAccessTimestamp;
        this.hide = hide;
    }

    /**
     * Each call builds a new Template from the current field values, so later changes to this
     * trigger do not reach a Template returned earlier.
     */
    public Template getTemplate() {
        return Template.builder()
                .promotionId(this.promotionId)
                .channel(this.channel)
                .allowCache(this.allowCache)
                .type(this.type)
                .frameJson(this.frame)
                .build();
    }
}
