/*
 * Parses an inspect response whose root must contain an "app" object and a "promotions" array; if
 * either is missing, JSONException is thrown. "app" becomes a ConfigMsg, and each array element is
 * read as a string and turned into a Template, keeping the array's order.
 */
package com.linecorp.pion.promotion.internal.network.model;

import com.linecorp.pion.promotion.internal.model.Template;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
public class InspectResponse {
  public List<Template> templateList;
  public ConfigMsg configMsg;

  public InspectResponse(String response) throws JSONException {
    JSONObject jsonObject = new JSONObject(response);

    JSONObject appJsonObject = jsonObject.getJSONObject("app");
    JSONArray promotionJsonArray = jsonObject.getJSONArray("promotions");
    // The list is created before the loop, so an empty array gives an empty list rather than null.
    templateList = new ArrayList<>();
    configMsg = new ConfigMsg(appJsonObject);

    for (int idx = 0; idx < promotionJsonArray.length(); ++idx) {
      Template msg = new Template(promotionJsonArray.getString(idx));
      templateList.add(msg);
    }
  }
}
