/*
 * Requests the send-log endpoint for a sub-category and id and hands back the raw response text.
 * The base task calls the hooks below. preApiExecute returns an early error result when the
 * context lookup throws. getApiResult does the HTTP fetch through a LineNoticeGetter. postExecute
 * only writes the outcome to the debug log.
 */
package jp.quatenex.common.android.notice.log;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLogTask extends NoticeAsyncTask<String> {

    /** DEBUG 태그 */
    private static LogObject log = new LogObject("LAN-SendLogTask");
    /**
     * Set once in the constructor and used only to build the send-log URL.
     */
    private String subCategory;
    private String id;

    public SendLogTask(String subCategory, String id, LineNoticeCallback<String> callback) {
        super(callback);
        this.subCategory = subCategory;
        this.id = id;
    }

    @Override
    protected NoticeApiResultPack<String> getApiResult() {
        LineNoticeGetter<String> getter = new LineNoticeGetter<String>();
        // The parser is an identity mapping, so the task's String result is the response body
        // exactly as received.
        getter.setJsonHandler(new NoticeJsonHandler<String>(
                new NoticeJsonParser<String>() {

                    @Override
                    public String parseToModel(String json) {
                        return json;
                    }

                    @Override
                    public JSONObject parseToJson(String data) throws JSONException {
                        // Wrapping the text in a JSONObject means a non-object body throws
                        // JSONException here.
                        return new JSONObject(data);
                    }
                }
        ));

        // The pack is returned without checking it or its data, so callers see whatever the getter
        // produced.
        NoticeApiResultPack<String> pack = getter.getData(ApiHelper.getSendLogUrl(subCategory, id));
        return pack;
    }

    @Override
    protected void postExecute(NoticeCallbackResult<String> result) {
        // Logging is the only handling of the result here, so success and failure are both just
        // logged.
        log.debug(result);
    }

    @Override
    protected NoticeCallbackResult<String> preApiExecute() {
        try {
            // The return value is ignored; the call serves only as a probe, and any exception it
            // throws is taken as "no context".
            LineNoticeConfig.getContext();
        } catch (Exception e) {
            log.error("AppInfoTask context is null");
            NoticeException exception = new NoticeException(
                    NoticeException.Type.ILLEGAL_PARAMETER,
                    "context is null");
            // The exception is carried inside a callback result rather than thrown, so the error
            // reaches the task's callback path.
            NoticeCallbackResult<String> result = new NoticeCallbackResult<String>(exception);
            return result;
        }
        // Null signals that no early result was produced and the API call may go ahead.
        return null;
    }

}
