/*
 * Looks labels up by key in parallel arrays, one per language code. Position i in each array holds
 * the label for KEYS[i]. The locale is read on every call, so a language change takes effect on
 * the next lookup.
 */
package jp.quatenex.common.android.notice.res;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Button labels of the notice dialogs in the device's language (English when there is none).
 */
public class NoticeLanguage {
    /**
     * Each language array must list its labels in this same order and length.
     */
    private static final String[] KEYS = {"update", "later", "do_not_show", "close", "go_link", "ok", "show_contents", "terminate"};
    private static final Map<String, String[]> LABELS = new HashMap<String, String[]>();

    static {
        LABELS.put("en", new String[]{"Update", "Later", "Don't show again", "Close", "Go", "OK", "Show details", "Quit"});
        LABELS.put("ja", new String[]{"アップデート", "後で", "今後表示しない", "閉じる", "移動", "OK", "詳細を見る", "終了"});
        LABELS.put("ko", new String[]{"업데이트", "나중에", "다시 보지 않기", "닫기", "이동", "확인", "자세히 보기", "종료"});
    }

    public static String getString(String key) {
        // Only the language part of the default locale is used, so ja_JP and plain ja both pick
        // the Japanese labels.
        String[] labels = LABELS.get(Locale.getDefault().getLanguage());
        if (labels == null) {
            labels = LABELS.get("en");
        }
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return labels[i];
            }
        }
        // An unknown key comes back unchanged: getString("foo") gives "foo".
        return key;
    }
}
