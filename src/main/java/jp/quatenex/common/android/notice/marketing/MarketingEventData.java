/*
 * Turns one marketing campaign event from its JSON text into public fields on this same instance.
 * parseToModel reads every known key with lenient opt* lookups and builds the optional dpi map and
 * target list. It also copies every top-level key into reserveMap as a string. Each target entry
 * is read strictly, so a target missing type, value or condition aborts the whole parse.
 * Converting back to JSON is not implemented and yields null.
 */
package jp.quatenex.common.android.notice.marketing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;
import jp.quatenex.common.android.notice.util.ModeToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingEventData extends NoticeJsonParser<MarketingEventData> {

    public long id;
    public long revision;
    public String title;
    public String type;
    public String format;
    public String keywords;
    public String linkUrl;
    public boolean immediately;
    public boolean startupOnly;
    public boolean repeat;
    public String status;
    public Map<String, String> dpi;
    public String bgType;
    public long exposureTime;
    public long open;
    public long close;

    /**
     * Holds every top-level key of the last parsed JSON as text, including keys also stored in the
     * typed fields. For example "exposureTime":10 is stored as "10", and the nested "dpi" object
     * is stored as its JSON text.
     */
    public Map<String, String> reserveMap;

    private static final String NOTIFICATION_JSON_KEY_TARGETS = "targets";
    private static final String NOTIFICATION_TARGET_JSON_KEY_TYPE = "type";
    private static final String NOTIFICATION_TARGET_JSON_KEY_VALUE = "value";
    private static final String NOTIFICATION_TARGET_JSON_KEY_CONDITION = "condition";

    /**
     * Stays null until a parse sees a "targets" array, so getTargets() can return null.
     */
    private List<NotificationTarget> targets;

    public List<NotificationTarget> getTargets() {
        return targets;
    }

    /**
     * Every array element must be a JSON object, or the cast throws ClassCastException. An empty
     * array yields an empty list, and the source order is kept.
     */
    private static List<NotificationTarget> getTargets(JSONArray array) throws JSONException {
        List<NotificationTarget> target = new ArrayList<NotificationTarget>();
        for (int i = 0; i < array.length(); i++) {
            NotificationTarget cloneNotificationTarget = toNotificationTargetFromJson(((JSONObject)array.get(i)).toString());
            target.add(cloneNotificationTarget);
        }
        return target;
    }

    /**
     * Uses getString, so a missing key throws JSONException. For example
     * {"type":"hours","value":"16-17","condition":"204"} yields a target with those three strings.
     */
    private static NotificationTarget toNotificationTargetFromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        NotificationTarget notiTarget = new NotificationTarget();
        notiTarget.setType(jsonObject.getString(NOTIFICATION_TARGET_JSON_KEY_TYPE));
        notiTarget.setValue(jsonObject.getString(NOTIFICATION_TARGET_JSON_KEY_VALUE));
        notiTarget.setCondition(jsonObject.getString(NOTIFICATION_TARGET_JSON_KEY_CONDITION));

        return notiTarget;
    }

    @Override
    public MarketingEventData parseToModel(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys fall back to the opt* defaults: 0 for numbers, an empty string for text
            // and false for booleans.
            this.id = jsonObject.optLong("id");
            this.revision = jsonObject.optLong("revision");
            this.title = jsonObject.optString("title");
            this.open = jsonObject.optLong("open");
            this.close = jsonObject.optLong("close");
            this.type = jsonObject.optString("type");
            this.format = jsonObject.optString("format");
            this.immediately = jsonObject.optBoolean("immediately");
            this.startupOnly = jsonObject.optBoolean("startupOnly");
            this.repeat = jsonObject.optBoolean("repeat");
            this.status = jsonObject.optString("status");
            JSONObject dpi = jsonObject.optJSONObject("dpi");
            // When "dpi" is absent or not an object, the field keeps its previous value, which is
            // null on a fresh instance.
            if (dpi != null) {
                Iterator<String> iterator = dpi.keys();

                // initial dpi would have only three map objects
                this.dpi = new HashMap<String, String>(3);
                while(iterator.hasNext()){
                    String key = iterator.next();
                    // optString stringifies non-string values, so a numeric dpi entry is stored as
                    // its decimal text.
                    String value = dpi.optString(key);
                    this.dpi.put(key, value);
                }
            }
            this.bgType = jsonObject.optString("bgType");
            this.exposureTime = jsonObject.optLong("exposureTime");
            this.keywords = jsonObject.optString("keywords");
            this.linkUrl = jsonObject.optString("linkUrl");
            JSONArray array = jsonObject.optJSONArray(NOTIFICATION_JSON_KEY_TARGETS);
            // When "targets" is absent, targets keeps its previous value instead of being cleared.
            if (array != null) {
                this.targets = getTargets(array);
            }

            Iterator<String> iterator = jsonObject.keys();
            // reserveMap is replaced on every parse, so keys from an earlier parse do not linger.
            this.reserveMap = new HashMap<String, String>(8);
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = jsonObject.optString(key);
                this.reserveMap.put(key, value);
            }

            return this;
        } catch (Throwable e) {
            // Rethrows the original exception unwrapped. A JSONException from a target therefore
            // leaves this method even though it declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }

    @Override
    public JSONObject parseToJson(MarketingEventData data) {
        // Serialization is not implemented; callers always get null.
        return null;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as-is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
        // treats the branch as ending.
        throw (T) thrown;
    }
}
