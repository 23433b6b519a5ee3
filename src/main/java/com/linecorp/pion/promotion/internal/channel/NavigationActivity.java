package com.linecorp.pion.promotion.internal.channel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.internal.data.Constants;
import com.linecorp.pion.promotion.internal.data.Res;
import com.linecorp.pion.promotion.internal.model.WebViewParam;
import com.linecorp.pion.promotion.internal.model.layout.Checkbox;
import com.linecorp.pion.promotion.internal.model.layout.Component;
import com.linecorp.pion.promotion.internal.model.layout.Container;
import com.linecorp.pion.promotion.internal.model.layout.Label;
import com.linecorp.pion.promotion.internal.model.layout.Layout;
import com.linecorp.pion.promotion.internal.network.NetworkManager;
import com.linecorp.pion.promotion.internal.service.WebViewServiceImpl;
import com.linecorp.pion.promotion.internal.ui.CustomConstraintLayout;
import com.linecorp.pion.promotion.internal.ui.WebViewFrameLayout;
import com.linecorp.pion.promotion.internal.util.LayoutConfigurationManager;
import com.linecorp.pion.promotion.internal.util.LinkActionManager;
import com.linecorp.pion.promotion.internal.util.LocalizationHelper;
import com.linecorp.pion.promotion.internal.util.PionPRWebUIEventHandlerManager;
import com.linecorp.pion.promotion.internal.util.UITools;

import java.util.ArrayList;
import java.util.Locale;

public class NavigationActivity extends Activity {
    private static final String TAG = "PION_Navigation";

    private ArrayList<WebViewParam> webViewParams;
    private WebViewParam current;
    private CheckBox checkbox;
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle wrapper = getIntent().getBundleExtra("wrapper");
        webViewParams = wrapper == null ? null : wrapper.<WebViewParam>getParcelableArrayList("webViewParams");
        showNext();
    }

    @Override
    public void onBackPressed() {
        showNext();
    }

    private void showNext() {
        if (current != null && checkbox.isChecked()) {
            WebViewServiceImpl.getInstance().setHide(current.getPlacement(), current.getPromotionId());
        }
        index++;
        if (webViewParams == null || index >= webViewParams.size()) {
            WebViewServiceImpl.getInstance().navigationFinishCallback();
            finish();
            return;
        }
        try {
            show(webViewParams.get(index));
        } catch (Exception e) {
            Log.e(TAG, "failed to show promotion", e);
            WebViewServiceImpl.getInstance().navigationFinishCallbackWithException(e);
            finish();
        }
    }

    private void show(WebViewParam param) throws Exception {
        LayoutConfigurationManager config = LayoutConfigurationManager.sharedInstance();
        if (config.getLayoutConfigure() == null) {
            config.initConfig(this);
        }
        Promotion.FrameType frameType = Promotion.FrameType.valueOf(param.getFrameType());
        UITools tools = new UITools(this);
        setContentView(tools.getLayoutId(frameType, Promotion.Orientation.valueOf(param.getOrientation())));
        current = param;

        Layout layout = config.getLayoutConfigure().getLayout(frameType);
        fill(config, findViewById(tools.getId(Res.Ids.promotion_window)), layout.getWindow());
        CustomConstraintLayout frame = findViewById(tools.getId(Res.Ids.promotion_frame));
        fill(config, frame, layout.getRoot());
        config.setCornerWithBorder(frame, layout.getRoot());
        WebViewFrameLayout webViewFrame = findViewById(tools.getId(Res.Ids.promotion_webview_framelayout));
        fill(config, webViewFrame, layout.getWebView());
        config.setCornerWithBorder(webViewFrame, layout.getWebView());
        fill(config, findViewById(tools.getId(Res.Ids.promotion_header)), layout.getHeader());
        fill(config, findViewById(tools.getId(Res.Ids.promotion_footer)), layout.getFooter());
        View close = findViewById(tools.getId(Res.Ids.promotion_btn_close));
        config.setImage(this, close, layout.getCloseButton().getImage());
        place(config, close, layout.getCloseButton());

        Label label = layout.getTitleLabel();
        TextView title = findViewById(tools.getId(Res.Ids.promotion_header_text));
        title.setText(label.getText());
        setTextStyle(title, label.getTextColor(), label.getTextStyle());
        if (label.getTextSize() != 0) {
            title.setTextSize(label.getTextSize());
        }
        place(config, title, label);
        Checkbox showCheckbox = layout.getShowCheckbox();
        checkbox = findViewById(tools.getId(Res.Ids.promotion_checkbox));
        checkbox.setText(showCheckbox.getText() != null ? showCheckbox.getText() : LocalizationHelper.CheckBoxTitle(param.getLanguage()));
        setTextStyle(checkbox, showCheckbox.getTextColor(), showCheckbox.getTextStyle());
        place(config, checkbox, showCheckbox);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });

        WebView webView = findViewById(tools.getId(Res.Ids.promotion_webview));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleLink(Uri.parse(url));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return handleWebUIEvent(Constants.PRWebEventAlert, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return handleWebUIEvent(Constants.PRWebEventConfirm, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return handleWebUIEvent(Constants.PRWebEventPrompt, message, result);
            }
        });
        webView.loadUrl(NetworkManager.getInstance().getWebViewUrl(
                Promotion.Phase.valueOf(param.getPhase().toUpperCase(Locale.ENGLISH)), param.getWebViewReq()));
    }

    private void place(LayoutConfigurationManager config, View view, Component component) {
        config.setSize(view, component, LayoutConfigurationManager.SizeType.BOTH);
        config.setMargin(view, component, LayoutConfigurationManager.Direction.ALL);
        config.setPadding(view, component);
    }

    private void fill(LayoutConfigurationManager config, View view, Container container) {
        config.setBackgroundColor(this, view, container);
        config.setBackgroundImage(this, view, container);
        place(config, view, container);
    }

    private static void setTextStyle(TextView view, String color, String style) {
        if (color != null) {
            view.setTextColor(Color.parseColor(color));
        }
        if (style != null) {
            String flags = style.toLowerCase(Locale.ENGLISH);
            view.setTypeface(view.getTypeface(), (flags.contains("bold") ? Typeface.BOLD : Typeface.NORMAL)
                    | (flags.contains("italic") ? Typeface.ITALIC : Typeface.NORMAL));
        }
    }

    private boolean handleLink(Uri link) {
        if (link.getScheme() == null || LinkActionManager.ALLOW_SCHEMES.contains(link.getScheme())) {
            return false;
        }
        String host = link.getHost();
        if (LinkActionManager.HOST_CLOSE.equals(host)) {
            showNext();
        } else if (LinkActionManager.HOST_LINK.equals(host)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LinkActionManager.getQueryValue(link, Constants.URL))));
            closeIf(link, LinkActionManager.CLOSE_CURRENTWINDOW);
        } else if (LinkActionManager.HOST_APPLINK.equals(host)) {
            try {
                LinkActionManager.openDeeplink(this, LinkActionManager.getQueryValue(link, LinkActionManager.ANDROID_SCHEME));
            } catch (PendingIntent.CanceledException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(LinkActionManager.getQueryValue(link, LinkActionManager.GOOGLEPLAY_URL))));
            }
            closeIf(link, LinkActionManager.CLOSE_AFTERLAUNCH);
        } else {
            return false;
        }
        return true;
    }

    private void closeIf(Uri link, String key) {
        if (Boolean.parseBoolean(LinkActionManager.getQueryValue(link, key))) {
            showNext();
        }
    }

    private boolean handleWebUIEvent(String event, String message, JsResult result) {
        WebUIEventHandler handler = PionPRWebUIEventHandlerManager.getHandler();
        if (handler == null) {
            return false;
        }
        handler.onWebUIEvent(event, message);
        result.confirm();
        return true;
    }
}
