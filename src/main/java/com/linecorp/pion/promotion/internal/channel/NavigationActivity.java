package com.linecorp.pion.promotion.internal.channel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.internal.data.Constants;
import com.linecorp.pion.promotion.internal.data.Res;
import com.linecorp.pion.promotion.internal.model.WebViewParam;
import com.linecorp.pion.promotion.internal.model.layout.Layout;
import com.linecorp.pion.promotion.internal.network.NetworkManager;
import com.linecorp.pion.promotion.internal.service.WebViewServiceImpl;
import com.linecorp.pion.promotion.internal.ui.CustomConstraintLayout;
import com.linecorp.pion.promotion.internal.util.LayoutConfigurationManager;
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
        config.setBackgroundColor(this, findViewById(tools.getId(Res.Ids.promotion_window)), layout.getWindow());
        CustomConstraintLayout frame = findViewById(tools.getId(Res.Ids.promotion_frame));
        config.setBackgroundColor(this, frame, layout.getRoot());
        config.setCornerWithBorder(frame, layout.getRoot());
        config.setBackgroundColor(this, findViewById(tools.getId(Res.Ids.promotion_header)), layout.getHeader());
        config.setBackgroundColor(this, findViewById(tools.getId(Res.Ids.promotion_footer)), layout.getFooter());
        config.setImage(this, findViewById(tools.getId(Res.Ids.promotion_btn_close)), layout.getCloseButton().getImage());

        TextView title = findViewById(tools.getId(Res.Ids.promotion_header_text));
        title.setText(layout.getTitleLabel().getText());
        checkbox = findViewById(tools.getId(Res.Ids.promotion_checkbox));
        checkbox.setText(LocalizationHelper.CheckBoxTitle(param.getLanguage()));

        findViewById(tools.getId(Res.Ids.promotion_btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });

        WebView webView = findViewById(tools.getId(Res.Ids.promotion_webview));
        webView.getSettings().setJavaScriptEnabled(true);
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
