/*
 * Holds app configuration read from a JSON object: an orientation string and an optional map of
 * errors. Lombok @Data generates the accessors, equals, hashCode and toString. triggers is not set
 * by either constructor, so it stays null until setTriggers is called.
 */
package com.linecorp.pion.promotion.internal.network.model;

import com.linecorp.pion.promotion.internal.model.PromotionTrigger;
import com.linecorp.pion.promotion.internal.util.JsonHelper;

import java.util.Map;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

@Data
public class ConfigMsg {
  private String orientation;
  private Map<String, PromotionTrigger> triggers;
  private Map<String, String> errors;

  /**
   * Malformed text throws JSONException here, before any field is read.
   */
  public ConfigMsg(String response) throws JSONException {
    JSONObject jsonObject = new JSONObject(response);
    // optString gives an empty string when the key is absent.
    this.orientation = jsonObject.optString("orientation");

    // errors stays null when the key is missing or does not hold an object.
    if (jsonObject.optJSONObject("errors") != null) {
      this.errors = JsonHelper.toMap(jsonObject.optJSONObject("errors"));
    }
  }

  public ConfigMsg(JSONObject jsonObject) {
    this.orientation = jsonObject.optString("orientation");

    if (jsonObject.optJSONObject("errors") != null) {
      this.errors = JsonHelper.toMap(jsonObject.optJSONObject("errors"));
    }
  }
}
