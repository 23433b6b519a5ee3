/*
 * Turns a JSON string into a model by passing it straight to its parser's parseToModel, whose
 * exceptions reach the caller unchanged.
 */
package jp.quatenex.common.android.notice.handler;

public class NoticeJsonHandler<T> {
    private final NoticeJsonParser<T> parser;

    public NoticeJsonHandler(NoticeJsonParser<T> parser) {
        this.parser = parser;
    }

    public T parse(String json) {
        return parser.parseToModel(json);
    }
}
