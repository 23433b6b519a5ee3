/*
 * Identifies a user, an app and a phase, and converts to and from a JSON string. Instances come
 * from the Lombok builder, the three-argument constructor, or the JSON constructor, which reads
 * the format toJsonString writes. Equality and hashing cover all three fields.
 */
package com.linecorp.pion.promotion.internal.model;

import com.linecorp.pion.promotion.Promotion;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@Builder
@Setter
@Getter
@NoArgsConstructor
@EqualsAndHashCode
public class Identifier implements Serializable {
    private String userKey;
    private String appId;
    private Promotion.Phase phase;

    public Identifier(String userKey, String appId, Promotion.Phase phase) {
        this.userKey = userKey;
        this.appId = appId;
        this.phase = phase;
    }

    /**
     * A null string leaves all fields null, and absent keys leave their field null. Malformed JSON
     * prints the stack trace and keeps whatever was read before the error. An unknown phase name
     * makes valueOf throw IllegalArgumentException, which is not caught here.
     */
    public Identifier(String json) {
        if (json == null) {
            return;
        }

        try {
            JSONObject jObject = new JSONObject(json);

            if (jObject.has("userKey")) {
                userKey = jObject.getString("userKey");
            }
            if (jObject.has("appId")) {
                appId = jObject.getString("appId");
            }

            if (jObject.has("phase")) {
                String phase = jObject.getString("phase");
                if (phase != null) {
                    this.phase = Promotion.Phase.valueOf(phase);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null phase is left out of the output. The result can be passed back to the JSON
     * constructor.
     */
    public String toJsonString() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("userKey", userKey);
            ret.put("appId", appId);

            if (phase != null) {
                ret.put("phase", phase.name());
            }
            return ret.toString();
        } catch (JSONException e) {
            //JSONObject 객체 생성은 JSONException 발생하지 않음
            return "";
        }
    }
}
