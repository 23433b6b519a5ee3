/*
 * Lays out a full-size WebView with a close button pinned to the top right. It turns the
 * page-finished callback into the listener's onReadEvent and a button click into onClickClose.
 * showView starts loading a URL. The listener may be set at any time, because both callbacks read
 * the field when they fire and skip a null one.
 */
package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.res.NoticeLanguage;

/**
 * The page notice: its content in a web view, read once the page has loaded, and a close button.
 */
public class EventPageView extends EventPageBaseView {
    private final WebView webView;
    private long noticeId;
    private NotificationType type;

    public EventPageView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for each page load, including ones started inside the view,
                // so onReadEvent can arrive more than once.
                if (eventListener != null) {
                    eventListener.onReadEvent();
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        // The label comes from NoticeLanguage in the device language, "Close" in English.
        close.setText(NoticeLanguage.getString("close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClickClose();
                }
            }
        });
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(close, closeParams);
    }

    /**
     * Taking a long makes this an overload of View.setId(int), not an override, so the view's own
     * id is untouched.
     */
    public void setId(long noticeId) {
        this.noticeId = noticeId;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    @Override
    public void showView(String url) {
        webView.loadUrl(url);
    }
}
