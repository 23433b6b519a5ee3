package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A full-screen page notice; it tells its listener when the page was read and when the user closes it.
 */
public abstract class EventPageBaseView extends RelativeLayout {
    public interface EventPageListener {
        void onClickClose();

        void onReadEvent();
    }

    protected EventPageListener eventListener;

    public EventPageBaseView(Context context) {
        super(context);
    }

    public void setEventListener(EventPageListener listener) {
        eventListener = listener;
    }

    public abstract void showView(String url);
}
