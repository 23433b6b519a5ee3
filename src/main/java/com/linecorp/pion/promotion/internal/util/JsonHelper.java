/*
 * Moves data between org.json objects and plain Java values: reads an optional integer field,
 * serializes a promotion status's news index entries into an array under "newsIndex", and flattens
 * a JSON object's top-level entries into a string map.
 */
package com.linecorp.pion.promotion.internal.util;

import com.linecorp.pion.promotion.data.NewsIndexStatus;
import com.linecorp.pion.promotion.data.PromotionStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper
{
  // Convert String value -> integer at same parameter
  public static Integer getInteger(JSONObject json, String name)
  {
    // Yields null both for a missing key and when getInt cannot read the value as a number, so
    // callers cannot tell the two cases apart.
    if (json.has(name))
    {
      try
      {
        return json.getInt(name);
      }
      catch (JSONException e)
      {
        return null;
      }
    }

    return null;
  }

  public static JSONObject toJson(PromotionStatus status) throws JSONException
  {
    JSONArray jsonResults = new JSONArray();

    for (NewsIndexStatus news : status.getNewsIndex())
    {
      JSONObject newsJson = new JSONObject();
      newsJson.put("templateId", news.getTemplateId());
      newsJson.put("name", news.getName());
      newsJson.put("contentCountOfTotal", news.getContentCountOfTotal());
      newsJson.put("contentCountOfNew", news.getContentCountOfNew());
      newsJson.put("contentCountOfUnreadNew", news.getContentCountOfUnreadNew());

      jsonResults.put(newsJson);
    }

    JSONObject statusJson = new JSONObject();
    statusJson.put("newsIndex", jsonResults);

    return statusJson;
  }

  public static Map<String, String> toMap(JSONObject json)
  {
    Map<String, String> map = new HashMap<>();

    Iterator<String> keys = json.keys();
    while (keys.hasNext())
    {
      String key = keys.next();
      // Keys come from json.keys(), so each one exists; optString turns every value into text, and
      // nested objects or arrays come back as their JSON text.
      String value = json.optString(key);
      map.put(key, value);
    }

    return map;
  }

}
